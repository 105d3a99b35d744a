/*
 * Backs a grid of picked images or a video for upload, with one trailing add cell unless look mode
 * is on. It holds the list of items plus two maps from each local path to its uploaded key and its
 * URL. The grid view fills these maps as uploads report back, and the getters rebuild key and URL
 * lists in display order. Deleting a cell drops its path from both maps and its item from the
 * list, then notifies the delete listener and refreshes.
 */
package com.soltaren.news.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.soltaren.news.R;
import com.soltaren.news.model.main.UploadImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadImageAdapter extends BaseAdapter {
  /**
   * When false, the delete badge is hidden and its click does nothing.
   */
  private boolean isShowDelete = true;

  private Context context;
  private int maxPictureCount = 9;// 最大张数，默认9
  private List<UploadImage> displayImagesList = new ArrayList<>();
  /**
   * Keyed by local path, so two items with the same path share one entry.
   */
  private Map<String, String> imgKeyMap = new HashMap<>();
  private Map<String, String> imgUrlMap = new HashMap<>();
  private LayoutInflater minflater;
  /**
   * Look mode: no add cell and no delete badges.
   */
  private boolean isLook;
  private UploadImageGridView.OnDelListener onDelListener;

  public UploadImageAdapter(Context context) {
    this.context = context;
    minflater = LayoutInflater.from(context);
  }

  public UploadImageAdapter(Context context, int max) {
    this.context = context;
    minflater = LayoutInflater.from(context);
    maxPictureCount = max;
  }

  public UploadImageAdapter(Context context, boolean mShowDelete) {
    this.context = context;
    isShowDelete = mShowDelete;
    minflater = LayoutInflater.from(context);
  }

  public void setLook(boolean look) {
    isLook = look;
  }

  public Object getItem(int position) {
    return null;
  }

  public long getItemId(int position) {
    return position;
  }

  public void setMaxNum(int maxNum) {
    maxPictureCount = maxNum;
  }

  /**
   * In edit mode one extra cell is counted for the add button, e.g. 3 items give 4 cells; a null
   * list gives just that one cell.
   */
  public int getCount() {
    if (isLook) {
      return displayImagesList.size();
    } else {
      int size;
      if (displayImagesList != null) {
        size = displayImagesList.size() + 1;
      } else {
        size = 1;
      }
      return size;
    }
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    // A new view is inflated for every position; convertView is not reused.
    convertView = minflater.inflate(R.layout.item_upload_img, null);
    ImageView delectImg = convertView.findViewById(R.id.img_delect);//删除标志
    ImageView videoImg = convertView.findViewById(R.id.img_video);//视频标志
    ProgressImageView imageView = convertView.findViewById(R.id.img_photo);//图片
    if (displayImagesList != null) {
      // The position just past the last item is the add cell; it is hidden once the list holds
      // maxPictureCount items, e.g. position 9 with a limit of 9.
      if (position == displayImagesList.size()) {
        imageView.isShowProgress(false);
        delectImg.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.mipmap.add_temp);
        if (position == maxPictureCount) {
          imageView.setVisibility(View.GONE);
        }
      } else {
        delectImg.setVisibility(View.VISIBLE);
        String path = displayImagesList.get(position).getPath();
        // Paths ending in ".mp4" get the video badge and no progress overlay; other items show
        // progress until it reaches 100.
        if (path != null && path.endsWith(".mp4")) {//视频
          imageView.isShowProgress(false);
          videoImg.setVisibility(View.VISIBLE);
        } else {
          videoImg.setVisibility(View.GONE);
          imageView.isShowProgress(true);
          if (displayImagesList.get(position).getProgress() == 100) {
            imageView.isShowProgress(false);
          } else {
            imageView.isShowProgress(true);
            imageView.setProgress(displayImagesList.get(position).getProgress());
          }
        }
        Glide.with(context).load(path).into(imageView);
        // The tag carries the position so the click handler knows which item to remove.
        delectImg.setTag(position);
        if (isShowDelete) {
          delectImg.setVisibility(View.VISIBLE);
        } else {
          delectImg.setVisibility(View.GONE);
        }
      }
    }
    if (isLook) {//设置查看图片的模式
      delectImg.setVisibility(View.GONE);
    }
    delectImg.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (!isShowDelete) {
          return;
        }
        try {
          // Both maps are cleaned by path before the item leaves the list; any failure is printed
          // and the grid is still refreshed.
          int tag = (int) v.getTag();
          String path = displayImagesList.get(tag).getPath();
          imgKeyMap.remove(path);
          imgUrlMap.remove(path);
          displayImagesList.remove(tag);
          if (onDelListener != null) {
            onDelListener.onItemDel();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        notifyDataSetChanged();
      }
    });
    return convertView;
  }

  public int getDisplayImagesCount() {
    return displayImagesList.size();
  }

  public List<UploadImage> getDisplayImagesList() {
    return displayImagesList;
  }

  /**
   * 获取当前展示图片的路径列表
   */
  public List<String> getDisplayImagesStringList() {
    List<String> list = new ArrayList<>();
    int size = displayImagesList.size();
    for (int i = 0; i < size; i++) {
      list.add(displayImagesList.get(i).getPath());
    }
    return list;
  }

  /**
   * 设置要展示的图片
   */
  public void setDisplayImagesList(List<UploadImage> list) {
    // The given list itself is kept, so items added through getDisplayImagesList show up after the
    // next refresh.
    this.displayImagesList = list;
    notifyDataSetChanged();
  }

  /**
   * 设置图片
   *
   * @param list
   * @param imgs
   */
  public void setData(List<UploadImage> list, List<String> imgs) {
    this.displayImagesList = list;
    if (list != null) {
      // imgs is paired with list by index and needs at least as many entries; a null list skips
      // the mapping.
      for (int i = 0; i < list.size(); i++) {
        String path = list.get(i).getPath();
        imgKeyMap.put(path, imgs.get(i));
      }
    }
    notifyDataSetChanged();
  }

  /**
   * 获取已上传图片key列表
   *
   * @return
   */
  public List<String> getUpLoadImagesList() {
    List<String> list = new ArrayList<>();
    int size = displayImagesList.size();
    for (int i = 0; i < size; i++) {
      // One entry per displayed item, in display order; an item with no recorded key gives null.
      list.add(imgKeyMap.get(displayImagesList.get(i).getPath()));
    }
    return list;
  }

  /**
   * 获取已上传图片URL列表
   *
   * @return
   */
  public List<String> getUploadImageUrls() {
    List<String> list = new ArrayList<>();
    int size = displayImagesList.size();
    for (int i = 0; i < size; i++) {
      list.add(imgUrlMap.get(displayImagesList.get(i).getPath()));
    }
    return list;
  }

  /**
   * 新增图片
   *
   * @param path
   * @param key
   */
  public void addImageKey(String path, String key) {
    imgKeyMap.put(path, key);
  }

  /**
   * 新增url
   */
  public void addImageUrl(String path, String url) {
    imgUrlMap.put(path, url);
  }

  public void clearAll() {
    displayImagesList.clear();
    imgKeyMap.clear();
    imgUrlMap.clear();
  }

  @Override
  public boolean isEmpty() {
    // Empty only when the list and both maps are all empty; the add cell is not considered.
    return displayImagesList.isEmpty() && imgKeyMap.isEmpty() && imgUrlMap.isEmpty();
  }

  public void setOnDelListener(UploadImageGridView.OnDelListener listener) {
    onDelListener = listener;
  }
}
