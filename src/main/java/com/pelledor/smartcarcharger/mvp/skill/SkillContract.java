/*
 * Defines how the skill page and its presenter talk to each other. The presenter loads skills with
 * a Context and has start, pause and stop hooks. The view receives the loaded list plus toast,
 * hint and error messages.
 */
package com.pelledor.smartcarcharger.mvp.skill;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelledor.smartcarcharger.base.BasePresenter;
import com.pelledor.smartcarcharger.view.BaseView;

import java.util.List;

public interface SkillContract {

    interface SkillPresenter extends BasePresenter {

        void loadSkills(Context context);

        void start();

        void pause();

        void stop();

    }

    interface SkillView extends BaseView<SkillPresenter> {

        void showSkills(List<MultiItemEntity> skills);

        void showToast(String message);

        void showHint(String hint);

        void showError(String error);
    }

}
