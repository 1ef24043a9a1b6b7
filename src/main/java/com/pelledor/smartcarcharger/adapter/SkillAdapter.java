package com.pelledor.smartcarcharger.adapter;

import android.content.Context;
import android.content.Intent;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.model.bean.SkillBean;
import com.pelledor.smartcarcharger.mvp.speech.SpeechActivity;

import java.util.List;

/**
 * The skill list: a skill row opens or folds its example phrases; a phrase row runs it on the
 * speech screen (msg_type "SKILL").
 */
public class SkillAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public SkillAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        // Each item type maps to its own row layout. An item whose type matches neither has no
        // layout.
        addItemType(SkillBean.TYPE_SKILL, R.layout.skill_item);
        addItemType(SkillBean.TYPE_TEXT, R.layout.skill_text_item);
        setOnItemClickListener((adapter, view, position) -> {
            MultiItemEntity item = getItem(position);
            if (item instanceof SkillBean) {
                if (((SkillBean) item).isExpanded()) {
                    // The listener's position excludes header rows, but collapse and expand take
                    // adapter positions that include them. Hence the added header count.
                    collapse(position + getHeaderLayoutCount());
                } else {
                    expand(position + getHeaderLayoutCount());
                }
            } else {
                // Any item that is not a SkillBean is cast to SkillBean.TextBean. The data may
                // therefore hold only these two types, or the cast throws.
                Intent intent = new Intent(context, SpeechActivity.class);
                intent.putExtra("msg_type", "SKILL");
                intent.putExtra("SKILL", ((SkillBean.TextBean) item).getText());
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item instanceof SkillBean) {
            SkillBean skill = (SkillBean) item;
            helper.setImageResource(R.id.iv_skill, skill.getImageId())
                    .setText(R.id.tv_skill, skill.getTitle())
                    .setImageResource(R.id.iv_expand, skill.isExpanded() ? R.mipmap.skill_icon_fold : R.mipmap.skill_icon_open);
        } else {
            helper.setText(R.id.tv_skill_text, "“" + ((SkillBean.TextBean) item).getText() + "”");
        }
    }
}
