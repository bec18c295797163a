/*
 * Groups small nested event classes. Those with fields carry a position, text, privacy value,
 * theme id, entity or stage bean. The rest have no fields, so only their type tells them apart.
 */
package com.zenreria.ui.common;

import com.zenreria.ui.bean.EditLightArticleEntity;
import com.zenreria.ui.bean.LightArticleEntity;
import com.zenreria.ui.bean.StageBean;

/**
 * 事件
 */
public class Event {

    public static class AddImage {
        public int position;

        public AddImage(int position) {
            this.position = position;
        }
    }

    public static class AddText {
        public int position;

        public AddText(int position) {
            this.position = position;
        }
    }

    /**
     * Carries the replacement text together with the position it applies to.
     */
    public static class ReplaceText {
        public int position;
        public String text;

        public ReplaceText(int position, String text) {
            this.position = position;
            this.text = text;
        }
    }

    public static class ReplaceCover {
        public int position;

        public ReplaceCover(int position) {
            this.position = position;
        }
    }

    public static class ChangeStatus {
    }

    public static class ChangeLayout {
    }

    public static class EncodeFinish {
    }

    public static class PrivacyEvent {
        public int privacy;

        public PrivacyEvent(int privacy) {
            this.privacy = privacy;
        }
    }

    public static class JSEvent {
    }

    /**
     * Each constructor sets only one of the two entity fields and leaves the other null, so a
     * receiver has to check which one is present.
     */
    public static class RemoveEvent {
        public LightArticleEntity entity;
        public EditLightArticleEntity lightArticleEntity;

        public RemoveEvent(LightArticleEntity entity) {
            this.entity = entity;
        }

        public RemoveEvent(EditLightArticleEntity lightArticleEntity) {
            this.lightArticleEntity = lightArticleEntity;
        }
    }

    /**
     * DraftsEvent itself has no fields. It only groups three empty nested classes for delete, save
     * and edit, each told apart by type alone.
     */
    public static class DraftsEvent {
        public static class DeleteEvent {
        }

        public static class SaveEvent {
        }

        public static class EditEvent {
        }

    }

    public static class ThemeIdEvent {
        public String themeId;

        public ThemeIdEvent(String themeId) {
            this.themeId = themeId;
        }
    }

    public static class UpdateEvent {
        public StageBean stageBean;

        public UpdateEvent(StageBean stageBean) {
            this.stageBean = stageBean;
        }
    }

    /**
     * Has no fields; a receiver tells it apart from other events only by its type.
     */
    public static class CancelUploadEvent {
    }
}
