/*
 * Shows a list of announcement titles and opens one announcement's HTML content in a child page
 * when a row is tapped. onCreateView wires the list and asks the view model to load. The view
 * model calls back into loadDataSuccess. That method rebuilds two parallel lists, titles and
 * contents, which share one index, so the row position of a tap picks the matching content.
 */
package com.teldetro.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldetro.gamesdk.adapter.CommonAdapter;
import com.teldetro.gamesdk.adapter.ViewHolder;
import com.teldetro.gamesdk.base.AbsFragmentController;
import com.teldetro.gamesdk.internal.usercenter.model.AnnouncementViewModel;
import com.teldetro.gamesdk.net.model.AnnouncementListBean;
import com.teldetro.gamesdk.utils.ShUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表，点开一条在子页面中显示其内容。
 */
public class AnnouncementFragment extends AbsFragmentController<AnnouncementViewModel> {

    private ListView mListView;
    private TextView mTextViewEmpty;
    private CommonAdapter<String> mAdapter;
    /**
     * Parallel to mContents: entry i of each belongs to the same announcement, so both must always
     * be filled and cleared together.
     */
    private final List<String> mTitles = new ArrayList<>();
    private final List<String> mContents = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ShUtils.addRInfo(getActivity(), "layout", "nof_fragment_announcement"), container, false);
        mListView = (ListView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_lv_announcement"));
        mTextViewEmpty = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_empty"));
        mAdapter = new CommonAdapter<String>(getActivity(), ShUtils.addRInfo(getActivity(), "layout", "nof_item_announcement")) {
            @Override
            public void convert(ViewHolder holder, String item, int position, View convertView) {
                // Each row shows only the title; the content stays in mContents until the row is
                // tapped.
                holder.setText(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_announcement_title"), item);
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                ChildPageWebViewFragment fragment = new ChildPageWebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString(ChildPageWebViewFragment.ARGE_TITLE, mTitles.get(position));
                bundle.putString(ChildPageWebViewFragment.ARGE_HTML_CONTENT, mContents.get(position));
                fragment.setArguments(bundle);
                // The child page takes over this fragment's own container, so it fills the same
                // area, and the back stack entry brings the list back on back press.
                ViewGroup container = (ViewGroup) getView().getParent();
                getFragmentManager().beginTransaction().replace(container.getId(), fragment)
                        .addToBackStack(ChildPageWebViewFragment.TAG).commitAllowingStateLoss();
            }
        });
        // Loading starts from onCreateView, so the list is requested again each time the view is
        // rebuilt, for example on return from the back stack.
        viewModel.loadAnnouncementList();
        return view;
    }

    @Override
    protected AnnouncementViewModel provide() {
        return new AnnouncementViewModel(this);
    }

    public void loadDataSuccess(AnnouncementListBean announcementListBean) {
        // Both lists are cleared first, so a second response replaces the rows instead of
        // appending duplicates.
        mTitles.clear();
        mContents.clear();
        // With no data or no list, both lists stay empty, the adapter gets an empty list and the
        // empty-state text is shown.
        if (announcementListBean.getData() != null && announcementListBean.getData().getList() != null) {
            for (var item : announcementListBean.getData().getList()) {
                mTitles.add(item.getTitle());
                mContents.add(item.getContent());
            }
        }
        mAdapter.setDatas(mTitles);
        mTextViewEmpty.setVisibility(mTitles.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
