package com.pelledor.smartcarcharger.mvp.map.record;

import com.amap.api.services.core.PoiItem;
import com.pelledor.smartcarcharger.base.BasePresenter;
import com.pelledor.smartcarcharger.model.bean.AddressInfoBean;
import com.pelledor.smartcarcharger.model.bean.NavigationHisBean;
import com.pelledor.smartcarcharger.model.bean.NearTypeBean;
import com.pelledor.smartcarcharger.view.BaseView;

import java.util.List;

/**
 * Contract between the voice page for nearby search and navigation and its presenter.
 */
public interface MapRecordContract {

    interface MapRecordView extends BaseView<MapRecordPresenter> {
        void showTips(List<String> tips);

        /**
         * Each type's name is also the keyword searched for.
         */
        void showNearbyTypes(List<NearTypeBean> types);

        void showMessage(String message);

        void showSpeechText(String message);

        void openResultPage(List<PoiItem> poiItems);

        void onTipSelected(int index);

        void startWave();

        void pauseWave();

        void stopVoiceAnimation();

        void showVoiceLine();

        void hideProcessing();

        /**
         * Each entry holds a trip id, its end point and its coordinates as text.
         */
        void showHistoryList(List<NavigationHisBean.DataBean> list);

        void navigateHome();

        void navigateCompany();

        void closePage();
    }

    interface MapRecordPresenter extends BasePresenter {
        /** "NEARBY", or any other value for navigation. */
        void setMode(String mode);

        void loadNearbyTypes();

        void subscribeSpeech();

        void searchNearbyType(int position);

        /**
         * AddressInfoBean is the home or company address type that EditAddressActivity saves.
         */
        void openSavedAddress(AddressInfoBean addressInfo);

        void startListening();

        void resumeWakeup();

        void onStopped();

        void resetCounters();

        void release();

        void loadNavigationHistory();
    }
}
