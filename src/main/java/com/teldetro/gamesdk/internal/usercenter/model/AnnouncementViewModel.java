/*
 * Fetches the announcement list for the announcement fragment in a single request and hands the
 * result to the fragment, guarded by isActive.
 */
package com.teldetro.gamesdk.internal.usercenter.model;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.data.source.business.Contract;
import com.teldetro.gamesdk.internal.usercenter.fragment.AnnouncementFragment;
import com.teldetro.gamesdk.net.model.AnnouncementListBean;
import com.teldetro.gamesdk.source.business.BusinessRepository;

public class AnnouncementViewModel extends AbsViewModel<AnnouncementFragment> {
    public AnnouncementViewModel(AnnouncementFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    public void loadAnnouncementList() {
        view.get().setLoadingIndicator(true);
        // Passes the fixed arguments 1 and 50 on every call; the method takes no arguments to
        // change them.
        BusinessRepository.provide().loadAnnouncement(1, 50, new Contract.GetAnnouncementListCallback() {
            @Override
            public void onAnnouncementListLoad(AnnouncementListBean announcementListBean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().loadDataSuccess(announcementListBean);
                }
            }

            // On failure the fragment only has its indicator cleared; no error code or message
            // reaches it.
            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                }
            }
        });
    }
}
