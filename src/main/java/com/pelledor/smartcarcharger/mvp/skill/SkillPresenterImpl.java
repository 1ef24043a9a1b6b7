/*
 * Builds the skill list for the view from a JSON file and an image resource array. loadSkills
 * parses helps.json into SkillBean objects, gives each one an image and splits each content string
 * on commas into child text items. It then hands the result to view.showSkills. start only writes
 * a shared configuration value.
 */
package com.pelledor.smartcarcharger.mvp.skill;

import android.content.Context;
import android.content.res.TypedArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BasePresenterImpl;
import com.pelledor.smartcarcharger.util.FileUtils;
import com.pelledor.smartcarcharger.model.bean.SkillBean;
import com.pelledor.taidi.config.AppConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SkillPresenterImpl extends BasePresenterImpl<SkillContract.SkillView> implements SkillContract.SkillPresenter {

    public SkillPresenterImpl(SkillContract.SkillView view) {
        super(view);
    }

    @Override
    public void start() {
        AppConfig.authCode = "YOUR_AUTH_CODE";
    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void loadSkills(Context context) {
        String jsonStr = FileUtils.readFile("helps.json", context);

        Gson gson = new Gson();
        Type type = new TypeToken<List<SkillBean>>() {
        }.getType();
        List<SkillBean> beans = gson.fromJson(jsonStr, type);
        List<MultiItemEntity> data = new ArrayList<>();

        // The view is cast to Context here, so the view passed to the constructor has to be a
        // Context, as SkillActivity is.
        TypedArray ta = ((Context) view).getResources().obtainTypedArray(R.array.skill_image);
        int n = ta.length();
        int imgs[] = new int[n];
        for (int i = 0; i < n; i++) {
            imgs[i] = ta.getResourceId(i, 0);
        }
        // The resource ids are copied out first because the TypedArray is released here and must
        // not be read afterwards.
        ta.recycle(); //回收
        for (int i = 0; i < beans.size(); i++) {
            // Each bean takes the image at its own index, so the array needs at least as many
            // entries as the JSON has skills.
            beans.get(i).setImageId(imgs[i]);
            for (String content : beans.get(i).getContent()) {
                // For example, the content "play music,next song" yields two child items, "play
                // music" and "next song".
                String phrases[] = content.split(",");
                for (int j = 0; j < phrases.length; j++) {
                    beans.get(i).addSubItem(new SkillBean.TextBean(phrases[j]));
                }
            }
            data.add(beans.get(i));
        }

        view.showSkills(data);
    }
}
