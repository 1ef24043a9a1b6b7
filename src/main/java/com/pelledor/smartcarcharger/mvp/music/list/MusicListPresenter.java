/*
 * Turns a media list into display rows for the list view, marking a row as collected when a stored
 * collection entry has the same track title. Collection entries are read from the application's
 * ObjectBox store on each load. The rows and the matching playback objects are then handed back to
 * the view.
 */
package com.pelledor.smartcarcharger.mvp.music.list;

import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.base.BasePresenterImpl;
import com.pelledor.smartcarcharger.model.bean.MusicCollectBean;
import com.pelledor.smartcarcharger.model.bean.MusicContentInfo;
import com.pelledor.smartcarcharger.model.bean.MusicInfoBean;
import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.model.STMediaList;

import java.util.ArrayList;
import java.util.List;

public class MusicListPresenter extends BasePresenterImpl<MusicListContract.MusicListView>
        implements MusicListContract.Presenter {


    public MusicListPresenter(MusicListContract.MusicListView view) {
        super(view);

    }

    @Override
    public void loadMediaList(STMediaList mediaList) {
        List<MusicCollectBean> mcList= MyApplication.getInstance().getBoxStore().boxFor(MusicCollectBean.class).query().build().find();
        List<MusicContentInfo> mciList=new ArrayList<>();
        if(mcList!=null){
            for (MusicCollectBean mc:mcList){
                // Each collection entry reaches its content through a relation; getTarget reads
                // the related MusicContentInfo, whose track title is compared below.
                mciList.add(mc.getContentInfo().getTarget());
            }
        }

        List<MusicInfoBean> musicInfoList = new ArrayList<>();
        List<STMediaInfo> mediaInfos = new ArrayList<>();
        for (int i = 0; i < mediaList.getMediaInfoList().size(); i++) {
            STMediaInfo smi = mediaList.getMediaInfoList().get(i);
            MusicInfoBean mi = new MusicInfoBean();
            mediaInfos.add(smi);
            // The same list object is handed over on every pass, so after the loop the view holds
            // every entry in row order.
            view.setMediaInfos(mediaInfos);
            mi.setId(smi.getId());
            mi.setName(smi.getName());
            mi.setImageUrl(smi.getImageUrl());
            mi.setSinger(smi.getSinger());
            mi.setUrl(smi.getUrl());

            for(int j=0;j<mciList.size();j++){
                // Matching is by exact title text. Two tracks with the same name both show as
                // collected, and several matching entries just set the flag again.
                if(mciList.get(j).getTrackTitle().equals(smi.getName())){
                    mi.setCollect(true);
                }
            }


            musicInfoList.add(mi);
        }
        view.showMusicList(musicInfoList);
    }

}
