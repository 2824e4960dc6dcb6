/*
 * Keeps a set of AdvertSdkObserver instances and passes each ad event to every one of them.
 * reportRegisterEvent sends SDK_REGISTER with a null payload. isAdvertPackage becomes true when
 * getInstance first creates the singleton, and notifyAdvertReport drops events while it is false.
 */
package com.welvotia.common.service.advert;

import android.content.Context;

import com.welvotia.common.service.advert.impl.AdvertStatusEnum;
import com.welvotia.utils.futils.LoggerUtil;

import java.util.HashSet;

public class AdvertSdkObserverImpl implements AdvertSdkObserverable {
	
	private static AdvertSdkObserverImpl advertImpl;
	/**
	 * Being a HashSet, registering the same observer twice keeps one entry, so that observer
	 * receives each event only once.
	 */
	private HashSet<AdvertSdkObserver> mSetAdvert = new HashSet<AdvertSdkObserver>();


	private static boolean isAdvertPackage = false;

	public static AdvertSdkObserverImpl getInstance(Context context) {
		if (advertImpl == null) {
			isAdvertPackage = true;
			advertImpl = new AdvertSdkObserverImpl();
		}
		return advertImpl;
	}

	private AdvertSdkObserverImpl() {
		
	}

	@Override
	public void registerAdvert(AdvertSdkObserver advertSdkObserver) {
		mSetAdvert.add(advertSdkObserver);
	}

	@Override
	public void removeAdvert(AdvertSdkObserver advertSdkObserver) {
		if (!mSetAdvert.isEmpty()) {
			mSetAdvert.remove(advertSdkObserver);
		}
	}

	/**
	 * 广告上报，注册
	 * @param context
	 */
	public void reportRegisterEvent(Context context) {
		notifyAdvertReport(context, AdvertStatusEnum.SDK_REGISTER, null);
	}

	@Override
	public void notifyAdvertReport(Context context, AdvertStatusEnum eventType, Object obj) {

		if (!isAdvertPackage) return;

		if (!mSetAdvert.isEmpty()) {
			LoggerUtil.d("上报事件：" + eventType);
			// Observers are called synchronously on the caller's thread in HashSet order.
			// Registering or removing an observer from inside reportAdvertEvent would make this
			// iterator throw ConcurrentModificationException.
			for (AdvertSdkObserver mAdvertService : mSetAdvert) {
				mAdvertService.reportAdvertEvent(context, eventType, obj);
			}
		}
	}

}
