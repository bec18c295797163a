/*
 * Walks the long-article editor opened from the timeline's record dialog. The first test publishes
 * an article with a music pick and rich text, then edits it from the stage's more sheet; the
 * second saves an unsent article as a draft that reopens and can be deleted. Each sub-screen (song
 * list, rich editor, title editor) is built from the intent its parent started. Its result is
 * handed back with receiveResult, because Robolectric does not return results between activities
 * by itself. newArticle is the shared way into the editor.
 */
package com.zenreria.ui.plan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.engine.UserManager;

import jp.wasabeef.richeditor.RichEditor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.zenreria.ui.AppScreens.freshBus;
import static com.zenreria.ui.plan.SerialsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Long articles ("轻文"): written from the timeline's "继续记录", published as a stage, and kept as drafts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class LightArticleTest {

    @After
    public void logOut() throws Exception {
        UserManager.getInstance().loginOut();
        freshBus();
    }

    @Test
    public void aPreviewedArticleWithMusicShowsInTheTimelineWhenPublished() throws Exception {
        TimeAxisAct timeline = createSerial(login("13700000031", "Ivy"), "做饭", "每周一道菜");
        Activity article = newArticle(timeline);
        tap(find(article, "发布"));
        // Publishing before a title is set is refused with a toast.
        assertEquals("标题或封面不可为空", toast());
        edit(article, R.id.title, R.id.goal, "红烧肉");
        tap(article.findViewById(R.id.addMusic));
        Intent pick = next(article);
        Activity songs = build(pick);
        ((ListView) songs.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        tap(find(songs, "完成"));
        shadowOf(article).receiveResult(pick, shadowOf(songs).getResultCode(), shadowOf(songs).getResultIntent());
        tap(article.findViewById(R.id.preview)); // the preview page reads the article with its music
        assertTrue(next(article).getStringExtra("data").contains("雨后"));
        tap(article.findViewById(R.id.add));
        tap(article.findViewById(R.id.text));
        Intent intent = next(article);
        Activity editor = build(intent);
        RichEditor text = (RichEditor) editor.findViewById(R.id.richEditor);
        // The rich editor's content reaches the app only through a re-callback URL that its web
        // view client handles, so the text is fed in that way rather than typed.
        shadowOf(text).getWebViewClient().shouldOverrideUrlLoading(text, "re-callback://先焯水再炖一小时");
        tap(find(editor, "完成"));
        shadowOf(article).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        tap(find(article, "发布"));
        // The confirm dialog's open button publishes; the loop allows up to five settle passes for
        // the article screen to finish.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.open));
        for (int i = 0; i < 5 && !article.isFinishing(); i++) settle();
        assertNotNull(find(timeline, "红烧肉"));

        // "编辑阶段" in its "more" sheet: the editor reads it back, and an update opens the timeline again
        timeline = build(timeline.getIntent());
        tap(timeline.findViewById(R.id.stage_iv_more));
        Activity more = build(next(timeline));
        tap(((android.support.v7.widget.RecyclerView) more.findViewById(R.id.share_rv_edit)).getChildAt(0));
        Activity edit = build(next(more));
        assertEquals("红烧肉", ((android.widget.TextView) edit.findViewById(R.id.title)).getText().toString());
        edit(edit, R.id.title, R.id.goal, "糖醋排骨");
        tap(find(edit, "发布"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.open));
        for (int i = 0; i < 5 && !edit.isFinishing(); i++) settle();
        assertNotNull(find(build(next(edit)), "糖醋排骨"));
    }

    @Test
    public void anArticleLeftUnsentIsADraftThatReopensAndCanBeDeleted() throws Exception {
        TimeAxisAct timeline = createSerial(login("13700000032", "Jon"), "旅行", "走过的城市");
        Activity article = newArticle(timeline);
        edit(article, R.id.title, R.id.goal, "杭州");
        // Pressing back with a title set brings up a dialog whose save button keeps the article as
        // a draft.
        article.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
        settle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.save));
        timeline = build(timeline.getIntent());
        // With one draft saved, the timeline's drafts entry reads 草稿1.
        assertEquals("草稿1", ((android.widget.TextView) timeline.findViewById(R.id.drafts)).getText().toString());
        tap(timeline.findViewById(R.id.drafts));
        Activity drafts = build(next(timeline));
        PlanMoreTest.tapRow(find(drafts, "杭州"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.edit));
        Activity reopened = build(next(drafts));
        assertEquals("杭州", ((android.widget.TextView) reopened.findViewById(R.id.title)).getText().toString());

        // Deleting takes two taps on delete: first the row dialog's, then the confirm dialog's.
        // With no drafts left, the timeline hides its drafts entry.
        PlanMoreTest.tapRow(find(drafts, "杭州"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        assertNull(find(drafts, "杭州"));
        assertEquals(View.GONE, build(timeline.getIntent()).findViewById(R.id.drafts).getVisibility());
    }

    /** "继续记录", the long article kind: the editor, with the picture its album picker handed back. */
    static Activity newArticle(TimeAxisAct timeline) throws Exception {
        // The record view's parent is what gets tapped; the dialog's bottom choice opens the
        // article editor.
        tap((View) timeline.findViewById(R.id.record).getParent());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bottom));
        return build(next(timeline));
    }
}
