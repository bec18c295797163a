package org.lasque.tusdk.impl.components.edit;

import android.app.Activity;

import org.lasque.tusdk.core.TuSdkPictures;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponentErrorListener;

import java.io.File;

/**
 * Stand-in for TuSDK's crop editor: the user accepts the picture as it is, so the edited picture
 * is an unchanged copy of its source (a solid picture of the cut size when the source is
 * unreadable). The delegate hears of it as TuSDK tells it: the async call first, then, unless
 * that one took it, the main one.
 */
public class TuEditTurnAndCutFragment extends TuFragment {
    private final TuEditTurnAndCutOption option;
    private ImageSqlInfo imageSqlInfo;
    private TuEditTurnAndCutFragmentDelegate delegate;

    TuEditTurnAndCutFragment(TuEditTurnAndCutOption option) {
        this.option = option;
    }

    public void setImageSqlInfo(ImageSqlInfo info) {
        imageSqlInfo = info;
    }

    public void setDelegate(TuEditTurnAndCutFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    /** The stand-in shows no result preview. */
    public boolean isShowResultPreview() {
        return false;
    }

    @Override
    protected void work(Activity activity) {
        // Only the cut size is read from the option; with none set, 800 by 800 is used.
        TuSdkSize size = option.getCutSize() == null ? new TuSdkSize(800, 800) : option.getCutSize();
        File source = imageSqlInfo == null || imageSqlInfo.path == null ? null : new File(imageSqlInfo.path);
        TuSdkResult result = TuSdkResult.of(TuSdkPictures.copy(activity, source, size.width, size.height));
        if (delegate != null && !delegate.onTuEditTurnAndCutFragmentEditedAsync(this, result)) {
            delegate.onTuEditTurnAndCutFragmentEdited(this, result);
        }
    }

    public interface TuEditTurnAndCutFragmentDelegate extends TuSdkComponentErrorListener {
        void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result);

        boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result);
    }
}
