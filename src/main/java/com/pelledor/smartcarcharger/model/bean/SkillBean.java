package com.pelledor.smartcarcharger.model.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One skill of assets/helps.json: a title and its example phrases (each string may hold several,
 * comma-separated); expands into one TextBean row per phrase.
 */
public class SkillBean extends AbstractExpandableItem<SkillBean.TextBean> implements MultiItemEntity {
    /**
     * The adapter uses these two values to tell a skill header row from a phrase row, so they must
     * stay distinct.
     */
    public static final int TYPE_SKILL = 0;
    public static final int TYPE_TEXT = 1;
    private String title;
    /**
     * One string may hold several comma-separated phrases, so this list's size is not the number
     * of phrase rows.
     */
    private List<String> content;
    /**
     * Stays 0 until setImageId is called.
     */
    private int imageId;

    public String getTitle() {
        return title;
    }

    public List<String> getContent() {
        return content;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    @Override
    public int getItemType() {
        return TYPE_SKILL;
    }

    /** One example phrase. */
    public static class TextBean implements MultiItemEntity {
        private final String text;

        public TextBean(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        @Override
        public int getItemType() {
            return TYPE_TEXT;
        }
    }
}
