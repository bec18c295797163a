/*
 * Opens TuSDK camera, album and editor screens with fixed options and passes the results to
 * caller-supplied delegates. Both single-image album pickers send the picked image to a crop
 * editor: 1200×675 for albumCommponent, 800×800 for albumCommponentSquare. That editor keeps its
 * output in a temp file and does not copy it to the system album. The camera instead saves to the
 * system album. The multi-select album and the multi-tool editors hand results straight to the
 * caller's delegate and close themselves when done.
 */
package com.zenreria.ui.utils;

import android.app.Activity;

import java.io.File;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuAlbumMultipleComponent;
import org.lasque.tusdk.impl.components.TuAlbumMultipleComponentOption;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class TuTuUtils {
    /**
     * The caller's delegate is not given to the picker. It is passed on to the crop editor, so it
     * only receives the edited image.
     */
    public  static void albumCommponent(final Activity activity, final TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate tuEditTurnAndCutFragmentDelegate){
        TuSdkGeeV1.albumCommponent(activity,
                new TuSdkComponent.TuSdkComponentDelegate() {
                    @Override

                    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment){

                        // lastFragment is the picker's screen, so the editor is pushed onto the
                        // picker's navigation stack rather than opened as a new modal.
                        openTuEditTurnAndCut(activity,result,error,lastFragment,tuEditTurnAndCutFragmentDelegate);

                    }
                }).showComponent();
    }

    /**
     * Same flow as albumCommponent, but the editor crops to a fixed square.
     */
    public  static void albumCommponentSquare(final Activity activity, final TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate tuEditTurnAndCutFragmentDelegate){
        TuSdkGeeV1.albumCommponent(activity,
                new TuSdkComponent.TuSdkComponentDelegate() {
                    @Override

                    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                        openTuEditTurnAndCutSquare(activity,result,error,lastFragment,tuEditTurnAndCutFragmentDelegate);

                    }
                }).showComponent();

    }

    /**
     * 打开编辑二级组件
     *
     * @param activity 要打开的视图
     * @param result 对象结果集
     * @param error 错误信息
     * @param lastFragment 多层次跳转的上一个视图Fragment 为null时以新的模态界面打开
     */
    public static void openTuEditTurnAndCut(Activity activity, TuSdkResult result,
                                        Error error, TuFragment lastFragment,TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate tuEditTurnAndCutFragmentDelegate)
    {
        // 没有图片信息中断
        if (result == null || error != null) {
            // Leaves quietly on cancel or error, so the delegate is never called and no editor
            // opens.
            return;
        }

        // 创建组件助手
        TuSdkHelperComponent componentHelper = new TuSdkHelperComponent(activity);

        // A new option object per call, so the settings below never leak between editor launches.
        TuEditTurnAndCutOption editOption = new TuEditTurnAndCutOption();

        // 开启滤镜支持
        editOption.setEnableFilters(true);
        // 启用历史滤镜
        editOption.setEnableFiltersHistory(true);
        // 启用在线滤镜
        editOption.setEnableOnlineFilter(true);
        // 显示滤镜标题
        editOption.setDisplayFiltersSubtitles(true);

        int width2 = 1200;
        // 75*9 = 675 and 1200 = 75*16, so the crop box has a 16:9 ratio.
        int height2 = 75*9;
        // Fixes the crop frame size, so the user cannot choose a free ratio.
        editOption.setCutSize(new TuSdkSize(width2,height2));
        // 不删除临时文件
        editOption.setAutoRemoveTemp(false);
        // 保存临时文件
        editOption.setSaveToTemp(true);
        // 不保存到系统相册
        editOption.setSaveToAlbum(false);

        // 获取组件视图控制器
        TuEditTurnAndCutFragment controller = editOption.fragment();
        // 设置图片ID 用于生成图片数据
        controller.setImageSqlInfo(result.imageSqlInfo);
        // 设置组件委托
        controller.setDelegate(tuEditTurnAndCutFragmentDelegate);

        // With no previous screen, the editor opens as a new modal activity. Otherwise it is
        // pushed after the picker, and back returns to it.
        if(null == lastFragment)
        {
            componentHelper.presentModalNavigationActivity(controller);
        }
        else {lastFragment.pushFragment(controller);}
    }
    /**
     * Copy of openTuEditTurnAndCut whose only difference is the square cut size.
     */
    public static void openTuEditTurnAndCutSquare(Activity activity, TuSdkResult result,
                                            Error error, TuFragment lastFragment,TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate tuEditTurnAndCutFragmentDelegate)
    {
        // 没有图片信息中断
        if (result == null || error != null) {
            // Same early exit as the wide variant: nothing opens and the delegate is not called.
            return;
        }

        // 创建组件助手
        TuSdkHelperComponent componentHelper = new TuSdkHelperComponent(activity);
        TuEditTurnAndCutOption editOption = new TuEditTurnAndCutOption();
        // 开启滤镜支持
        editOption.setEnableFilters(true);
        // 启用历史滤镜
        editOption.setEnableFiltersHistory(true);
        // 启用在线滤镜
        editOption.setEnableOnlineFilter(true);
        // 显示滤镜标题
        editOption.setDisplayFiltersSubtitles(true);

        // 800×800 gives a 1:1 crop box.
        int width2 = 800;
        int height2 = 800;
        editOption.setCutSize(new TuSdkSize(width2,height2));
        // 不删除临时文件
        editOption.setAutoRemoveTemp(false);
        // 保存临时文件
        editOption.setSaveToTemp(true);
        // 不保存到系统相册
        editOption.setSaveToAlbum(false);

        // 获取组件视图控制器
        TuEditTurnAndCutFragment controller = editOption.fragment();
        // 设置图片ID 用于生成图片数据
        controller.setImageSqlInfo(result.imageSqlInfo);
        // 设置组件委托
        controller.setDelegate(tuEditTurnAndCutFragmentDelegate);

        // Same choice between modal and push as in openTuEditTurnAndCut.
        if(null == lastFragment)
        {
            componentHelper.presentModalNavigationActivity(controller);
        }
        else {lastFragment.pushFragment(controller);}
    }

    /**
     * Photos go to the system album at full JPEG quality (compress 100), with filters, filter
     * history, online filters and face detection enabled. The controller is shown modally on the
     * given activity.
     */
    public static  void camera(final Activity activity,TuCameraFragment.TuCameraFragmentDelegate tuCameraFragmentDelegate){
        TuCameraOption option = new TuCameraOption();
        // 不保存到临时文件
        option.setSaveToTemp(false);
        // 保存到系统相册
        option.setSaveToAlbum(true);
        // 保存图片JPG压缩质量，压缩比例越高图片质量越差
        option.setOutputCompress(100);
        // 开启滤镜支持
        option.setEnableFilters(true);
        // These three settings show the filter bar at start, remember the last filter used and
        // preselect a filter from the group.
        option.setShowFilterDefault(true);
        option.setSaveLastFilter(true);
        option.setAutoSelectGroupDefaultFilter(true);
        // 启用历史滤镜
        option.setEnableFiltersHistory(true);
        // 启用在线滤镜
        option.setEnableOnlineFilter(true);
        // 显示滤镜标题
        option.setDisplayFiltersSubtitles(true);
        // 开启人脸检测
        option.enableFaceDetection = true;

        // 获取组件视图控制器
        TuCameraFragment controller = option.fragment();
        // 设置视图委托
        controller.setDelegate(tuCameraFragmentDelegate);
        // 创建组件助手
        TuSdkHelperComponent componentHelper = new TuSdkHelperComponent(activity);
        // 展示相机组件
        componentHelper.presentModalNavigationActivity(controller, true);
    }

    /**
     * Unlike the single-image pickers, the caller's delegate here receives the selection directly,
     * with no crop step.
     */
    public  static void albumMultipleCommponent(final Activity activity,int maxSelection,TuSdkComponent.TuSdkComponentDelegate tuSdkComponentDelegate){
        TuAlbumMultipleComponent tuAlbumMultipleComponent = TuSdkGeeV1.albumMultipleCommponent(activity,
                tuSdkComponentDelegate);


        // Options are changed on the component before showComponent, so they apply to this launch.
        TuAlbumMultipleComponentOption opt = tuAlbumMultipleComponent.componentOption();

        // 设置相册列表列数
        opt.albumListOption().setPhotoColumnNumber(3);
        // 多选最大选择图片数
        opt.albumListOption().setMaxSelection(maxSelection);
        // 设置是否在相册列表中显示一个摄像机入口
        opt.albumListOption().setDisplayCameraCell(false);

        // Auto-dismiss closes the picker once the delegate has its result.
        tuAlbumMultipleComponent
                // 设置系统相册组件是否会在组件执行完成后自动关闭
                .setAutoDismissWhenCompleted(true)
                // 显示系统相册组件
                .showComponent();
    }

    /**
     * The image is identified by its ImageSqlInfo. The path overload below sets the same options.
     */
    public  static void editMultipleCommponent(final Activity activity,ImageSqlInfo sqlInfo,TuSdkComponent.TuSdkComponentDelegate tuSdkComponentDelegate){
        TuEditMultipleComponent tuEditMultipleComponent = TuSdkGeeV1.editMultipleCommponent(activity,tuSdkComponentDelegate);
        tuEditMultipleComponent.componentOption()
                .editMultipleOption().setSaveToAlbum(false);

        tuEditMultipleComponent.componentOption().editMultipleOption().setSaveToTemp(true);
        tuEditMultipleComponent.componentOption().editMultipleOption().setAutoRemoveTemp(false);
        // Caps the longest side of the edited output at 1920 pixels.
        tuEditMultipleComponent.componentOption().editMultipleOption().setLimitSideSize(1920);
        // The component is configured on the line above, so all the edit options are in place
        // before showComponent.
        tuEditMultipleComponent.setImageSqlInfo(sqlInfo)
                // 设置编辑组件是否会在组件执行完成后自动关闭
                .setAutoDismissWhenCompleted(true)
                // 展示编辑组件
                .showComponent();
    }
    /**
     * Same as the ImageSqlInfo overload, but the source image is given as a file path and wrapped
     * in a File.
     */
    public  static void editMultipleCommponent(final Activity activity,String path,TuSdkComponent.TuSdkComponentDelegate tuSdkComponentDelegate){
        TuEditMultipleComponent tuEditMultipleComponent = TuSdkGeeV1.editMultipleCommponent(activity,tuSdkComponentDelegate);
        tuEditMultipleComponent.componentOption()
                .editMultipleOption().setSaveToAlbum(false);

        tuEditMultipleComponent.componentOption().editMultipleOption().setSaveToTemp(true);
        tuEditMultipleComponent.componentOption().editMultipleOption().setAutoRemoveTemp(false);
        tuEditMultipleComponent.componentOption().editMultipleOption().setLimitSideSize(1920);
        tuEditMultipleComponent.setTempFilePath(new File(path))
                // 设置编辑组件是否会在组件执行完成后自动关闭
                .setAutoDismissWhenCompleted(true)
                // 展示编辑组件
                .showComponent();
    }

}
