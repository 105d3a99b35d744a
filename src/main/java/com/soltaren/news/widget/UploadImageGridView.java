/*
 * A grid of images or a video picked for a post, which drives UploadImageAdapter and receives the
 * upload callbacks. initData must run first, since it creates the adapter that most other methods
 * use. Tapping the trailing add cell opens the picker for the free slots, and tapping an item
 * opens a preview of all paths. onActivityResult appends picked media, marks each item as
 * uploaded, and the finish listener fires when the key list matches the item count. Upload errors
 * show a toast, may clear everything, and also fire the finish listener.
 */
package com.soltaren.news.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.hazz.kotlinmvp.base.CommonBaseActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.soltaren.news.model.main.UploadImage;
import com.soltaren.news.utils.CommonUiHelper;
import com.soltaren.news.utils.ToastUtil;
import com.soltaren.news.widget.callback.FileHelperCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadImageGridView extends GridView implements FileHelperCallBack {
    public UploadImageAdapter uploadImageAdapter;
    private Context mContext;
    public final String MENU_INDEX_VIDEO = "发布视频";
    public final String MENU_INDEX_IMG = "发布照片";
    public final String MENU_INDEX_URL = "发布链接";
    private OnFileSelectListener onFileSelectListener;
    /**
     * Upper limit on items, passed to the adapter by initData and setMaxNum.
     */
    private int maxNum = 9;
    private OnInputURLListener mOnInputURLListener;
    private boolean canSelectVedio;
    UploadFinishListener uploadFinishListener;
    private List<String> menus = new ArrayList<>();



    public UploadImageGridView(Context context) {
        this(context, null);
    }

    public UploadImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        menus.add(MENU_INDEX_VIDEO);
        menus.add(MENU_INDEX_IMG);

    }

    public void onDestory() {
    }

    public void setCanSelectVedio(boolean isCan) {
        canSelectVedio = isCan;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with a very large AT_MOST height lets the grid take the full height of all its
        // rows, so it does not scroll on its own inside a scrolling parent; the shift keeps the
        // value within MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public void setMaxNum(int max) {
        maxNum = max;
        // Needs initData to have run, since the adapter is created there.
        uploadImageAdapter.setMaxNum(max);
    }

    public void initData(final int maxNum, final String channelId, final boolean isLook) {
        this.maxNum = maxNum;
        uploadImageAdapter = new UploadImageAdapter(mContext, maxNum);
        uploadImageAdapter.setLook(isLook);
        setAdapter(uploadImageAdapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // In edit mode the last cell is the add button; in look mode every cell is an
                // item, so taps always open the preview.
                if (position == getCount() - 1 && !isLook) {
                    if (onFileSelectListener != null) {
                        onFileSelectListener.onFileSelect(UploadImageGridView.this);
                    }
                    if (canSelectVedio) {
                        // Free slots, e.g. a limit of 9 with 3 shown gives 6.
                        chooseDialog(UploadImageGridView.this.maxNum - uploadImageAdapter.getDisplayImagesCount());
                    } else {
                        // mContext must be an Activity here.
                        CommonUiHelper.INSTANCE.showcamrae((Activity) mContext, UploadImageGridView.this.maxNum - uploadImageAdapter.getDisplayImagesCount());
                    }
                } else {
                    List<UploadImage> list = uploadImageAdapter.getDisplayImagesList();
                    ArrayList<String> strings = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        UploadImage image = list.get(i);
                        strings.add(image.getPath());
                    }
                    // The preview starts at the tapped position over the paths in display order.
                    CommonUiHelper.INSTANCE.showPhoto(mContext, position, strings);
                }

            }
        });
    }

    private void chooseDialog(final int num) {
    }

    public void removeVideoMenu() {
        menus.remove(MENU_INDEX_VIDEO);
    }

    /**
     * 更新页面展示的图片
     */
    public void onActivityResult(List<LocalMedia> list) {
        // At most maxNum items are taken from the batch, e.g. 12 picked with a limit of 9 adds the
        // first 9.
        int size = (list.size() > maxNum ? maxNum : list.size());
        for (int i = 0; i < size; i++) {
            String tempPath = list.get(i).getCompressPath();
            String sourcePath = list.get(i).getPath();
            // The compressed path is preferred; the source path is used when there is none and is
            // kept on the item either way.
            if (TextUtils.isEmpty(tempPath)) {
                tempPath = sourcePath;
            }
            UploadImage uploadImage = new UploadImage(tempPath);
            uploadImage.setSourcePath(sourcePath);
            uploadImageAdapter.getDisplayImagesList().add(uploadImage);
        }
        // Passes the same list back so the adapter refreshes.
        uploadImageAdapter.setDisplayImagesList(uploadImageAdapter.getDisplayImagesList());
        uploadSingleImg();
    }

    private void uploadSingleImg() {
        List<UploadImage> list = uploadImageAdapter.getDisplayImagesList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            UploadImage image = list.get(i);
            // Items already at 100 are skipped, so earlier items are not reported again.
            if (image.getProgress() != 100) {
                // marked as finished locally with empty key and url
                image.setProgress(100);
                onUploadImageSuccess(image.getPath(), "", "");
            }
        }
    }

    /**
     * 更新视频
     *
     * @param list
     */
    public void onVedioSelect(List<LocalMedia> list) {
        if (list != null) {
            if (list.size() > 0) {
                try {
                    // Only the first item is used; a missing file leaves the grid unchanged, and a
                    // null path makes the File constructor throw, which is printed.
                    if (!new File(list.get(0).getPath()).exists()) {
                        return;
                    }
                    String path = list.get(0).getPath();
                    if (!TextUtils.isEmpty(path)) {
                        // A video replaces every item along with all recorded keys and URLs.
                        uploadImageAdapter.clearAll();
                        UploadImage uploadImage = new UploadImage(path);
                        uploadImageAdapter.getDisplayImagesList().add(uploadImage);
                    }
                    uploadImageAdapter.setDisplayImagesList(uploadImageAdapter.getDisplayImagesList());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置图片
     *
     * @param list
     */
    public void setData(List<UploadImage> list, List<String> imgs) {
        if (uploadImageAdapter != null) {
            uploadImageAdapter.setData(list, imgs);
        }
    }

    /**
     * 上传图片完成监听
     *
     * @param listener
     */
    public void setUploadFinishListener(UploadFinishListener listener) {
        uploadFinishListener = listener;
    }

    /**
     * Assumes the context is a CommonBaseActivity and hides its loading indicator.
     */
    @Override
    public void onUploadVideoSuccess() {
        ((CommonBaseActivity) mContext).dissmissLoading();
    }

    @Override
    public void onUploadError(String msg, boolean clearAll) {
        ToastUtil.INSTANCE.toast(msg);
        // clearAll drops the items and both maps; the grid is refreshed either way and the finish
        // listener still runs.
        if (clearAll) {
            uploadImageAdapter.clearAll();
        }
        uploadImageAdapter.notifyDataSetChanged();
        if (uploadFinishListener != null) {
            uploadFinishListener.onFinish();
        }

    }

    @Override
    public void onUploadProgress() {
        uploadImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUploadImageSuccess(String path, String key, String url) {
        uploadImageAdapter.addImageKey(path, key);
        uploadImageAdapter.addImageUrl(path, url);
        // Finish fires once the key list built in display order is as long as the item count.
        if (uploadImageAdapter.getUpLoadImagesList().size() == uploadImageAdapter.getDisplayImagesCount()) {
            if (uploadFinishListener != null) {
                uploadFinishListener.onFinish();
            }
        }
    }

    @Override
    public void onDownloadResult(String url) {

    }

    @Override
    public void onAddUploadImageKey(String path, String key) {
        // Records the key only; the URL map is untouched and no finish check runs.
        uploadImageAdapter.addImageKey(path, key);

    }

    public void setOnFileSelectListener(OnFileSelectListener onFileSelectListener) {
        this.onFileSelectListener = onFileSelectListener;
    }

    public void setOnDelListener(OnDelListener listener) {
        // Needs the adapter from initData.
        uploadImageAdapter.setOnDelListener(listener);
    }

    public void setOnInputURLListener(OnInputURLListener listener) {
        mOnInputURLListener = listener;
    }

    public interface OnFileSelectListener {
        void onFileSelect(UploadImageGridView gridView);
    }

    public interface OnDelListener {
        void onItemDel();
    }

    public interface UploadFinishListener {
        void onFinish();
    }

    public interface OnInputURLListener {
        void onInputURL();
    }
}
