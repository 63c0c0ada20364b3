/*
 * Shows photos as a grid of square cells, with a trailing add cell while the view is editable and
 * below its photo cap, and handles adding, viewing, deleting, downloading and saving them. Photo
 * data lives in mPhotoDataList, whose order sets both the grid order and the positions given to
 * listeners; each cell's holder is cached in mViewGroupMap by photo id so views are reused across
 * measures. Before the first onMeasure, added photos are only stored; that pass fixes the column
 * count and cell size, then builds their views, and getMeasureHeight recomputes every cell
 * position on each measure. Tapping the add cell asks for camera and storage permission, opens the
 * camera or gallery, compresses each returned file and feeds it back through addPhotoView. Host
 * code can replace most steps through listener setters, and saveLocalPhotoToDb stores local photos
 * and can start an upload service.
 */
package com.valdanix.widget.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.MapPoint;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.toast.ToastFactory;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdanix.base.R;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.base.view.BaseViewGroup;
import com.valdanix.base.view.entity.ViewGroupPosition;
import com.valdanix.common.utils.DensityUtils;
import com.valdanix.common.utils.FileUtils;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.DownloadCallback;
import com.valdanix.factory.CnDialogFactory;
import com.valdanix.log.VorLog;
import com.valdanix.widget.dialog.base.OnDialogClickListener;
import com.valdanix.widget.gallery.GalleryManager;
import com.valdanix.widget.gallery.GalleryUtil;
import com.valdanix.widget.gallery.OnSelectPhotoListener;
import com.valdanix.widget.photo.entity.PhotoDataCollection;
import com.valdanix.widget.photo.entity.PhotoModel;
import com.valdanix.widget.photo.entity.PhotoViewHolder;
import com.valdanix.widget.photo.entity.PhotoViewSelectModelEnum;
import com.valdanix.widget.photo.entity.PhotoViewShowModelEnum;
import com.valdanix.widget.photo.listener.OnGalleryOperationListener;
import com.valdanix.widget.photo.listener.OnPhotoAddListener;
import com.valdanix.widget.photo.listener.OnPhotoCountChangedListener;
import com.valdanix.widget.photo.listener.OnPhotoDeleteListener;
import com.valdanix.widget.photo.listener.OnPhotoDownloadListener;
import com.valdanix.widget.photo.listener.OnPhotoImageLoadListener;
import com.valdanix.widget.photo.listener.OnPhotoItemClickListener;
import com.valdanix.widget.photo.listener.OnPhotoSelectListener;
import com.valdanix.widget.photo.listener.PhotoViewOperationImp;
import com.valdanix.widget.photo.manager.PhotoGalleryManager;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * <pre>
 *     desc   : 照片控件，负责处理照片添加、显示和删除等操作
 * </pre>
 */

public class PhotoLayoutView extends BaseViewGroup implements PhotoViewOperationImp {
    //圖片資源保持
    public static final String KEY_DATA_FROM_CAMERA_PAGE = "BASE_PHOTO_DATA";
    /**
     * Cache key for the add cell's holder in mViewGroupMap; it shares the map with photo ids, so a
     * photo whose id equals this string would occupy the same slot.
     */
    private static final String KEY_ADD_VIEW = "KEY_ADD_VIEW";
    /**
     * Cap used when plv_max_image_size is not set or no attributes are given.
     */
    private static final int MAX_PHOTO_DEFAULT_SIZE = 6;
    /**
     * Action of the service intent sent by saveLocalPhotoToDb; the intent is limited to this app's
     * package.
     */
    public static final String UPLOAD_PHOTO_SERVICE_ACTION = "com.action.upload.photo.service";

    /**
     * Holders keyed by photo id, plus KEY_ADD_VIEW for the add cell. getPhotoView returns cached
     * entries, so an entry must be removed whenever its photo leaves the list.
     */
    private Map<String, PhotoViewHolder> mViewGroupMap = new HashMap<>();
    /**
     * Ordered photo data; list index is the grid slot (index 0 is slot 1 in getMeasureHeight) and
     * the position passed to click and delete listeners.
     */
    private List<PhotoModel> mPhotoDataList = new ArrayList<>();
    private boolean isNeedDelete;
    private boolean isShowModel;
    private boolean isAddWatermark;
    private boolean isNeedSelect;
    /**
     * Columns per row. A nonzero value from attributes means the cell length is derived from the
     * width; zero means it is derived from the cell length in initViewPaddingInfo. Once set it is
     * never reset to zero.
     */
    private int rowCount;
    /**
     * Side length in pixels of each square cell; zero means it is still to be computed from
     * rowCount in onMeasure.
     */
    private float mChildWidgetLength;
    private float mChildWidgetPaddingWidth;
    private float mChildWidgetPaddingHeight;
    /**
     * False until the first onMeasure; until then the add methods only store data and onMeasure
     * later builds the views.
     */
    private boolean initMeasureSuccess;
    /**
     * Tracks whether the add cell is currently a child, as opposed to hasAdditionWidget(), which
     * derives whether it should be one from the mode and count.
     */
    private boolean hasAdditionWidget;
    private ImageOptions mImageOptions;
    private OnSelectPhotoListener mOnSelectPhotoListener;
    private OnPhotoAddListener mOnPhotoAddListener;
    private OnPhotoCountChangedListener mOnPhotoCountChangedListener;
    private OnPhotoItemClickListener mOnPhotoItemClickListener;
    private OnPhotoImageLoadListener mOnPhotoImageLoadListener;
    private OnPhotoDeleteListener mOnPhotoDeleteListener;
    private OnPhotoSelectListener mOnPhotoSelectListener;
    private OnPhotoDownloadListener mOnPhotoDownloadListener;
    /**
     * Created on the first takePhoto and reused afterwards, with its limit refreshed from the
     * remaining slots.
     */
    private FunctionConfig mFunctionConfig;
    /**
     * Upper bound on photos; every cap check in this class compares getPhotoSize() against it.
     */
    private int maxSize;
    private boolean isDownload;
    //位置点
    public MapPoint mMapPoint;
    //拍照或者选取图片类型
    private int selectModel;
    /**
     * Kept for Luban, which compresses against this context.
     */
    Context context;

    /**
     * Does not call processParams, so the fields it sets keep their Java defaults instead of the
     * values in its no-attributes branch.
     */
    public PhotoLayoutView(Context context) {
        super(context, null);
        this.context = context;
    }

    /**
     * A null attrs here still runs processParams, which then takes its default branch.
     */
    public PhotoLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        processParams(attrs);
    }

    /*
    * 数据保持
    * */
    public void onCreate(Bundle mySavedInstanceState) {
        // Restores a PhotoDataCollection saved under KEY_DATA_FROM_CAMERA_PAGE; a null bundle,
        // missing key, null collection or empty list leaves the view unchanged.
        if (null != mySavedInstanceState && mySavedInstanceState.containsKey(KEY_DATA_FROM_CAMERA_PAGE)) {
            PhotoDataCollection photoDataCollection = (PhotoDataCollection) mySavedInstanceState.getSerializable(KEY_DATA_FROM_CAMERA_PAGE);
            // Restored photos go through addPhotoViewList, so the cap applies and, before the
            // first measure, they are only stored.
            if (photoDataCollection != null && photoDataCollection.getPhotoModelList() != null && photoDataCollection.getPhotoModelList().size() > 0) {
                //赋值
                addPhotoViewList(photoDataCollection.getPhotoModelList());
            }
        }
    }

    /**
     * 解析TypedArray参数
     *
     * @param attrs
     */
    private void processParams(AttributeSet attrs) {
        // Stays null when there are no attributes; the second branch below relies on that to pick
        // attribute or resource defaults.
        TypedArray a = null;
        if (null != attrs) {
            // Resources.obtainAttributes reads only values written on the tag, without resolving
            // styles or theme attributes as Context.obtainStyledAttributes would.
            a = getResources().obtainAttributes(attrs, R.styleable.PhotoLayoutView);
            // Defaults to show-only mode, which hides the add cell and, unless plv_need_delete is
            // set, the delete icons.
            isShowModel = PhotoViewShowModelEnum.isShowModel(a.getInt(R.styleable.PhotoLayoutView_plv_show_model, PhotoViewShowModelEnum.PHOTO_SHOW_MODEL_SHOW.getKey()));
            isNeedDelete = a.getBoolean(R.styleable.PhotoLayoutView_plv_need_delete, false);
            //用户是否需要显示选择对话框，默认不需要
            isNeedSelect = a.getBoolean(R.styleable.PhotoLayoutView_plv_need_select, false);
            //用户是否需要下载
            isDownload = a.getBoolean(R.styleable.PhotoLayoutView_plv_is_download, false);
            //是否添加水印，默认添加
            isAddWatermark = a.getBoolean(R.styleable.PhotoLayoutView_plv_is_need_watermark, true);
            //选择方式，拍照和拍相册切换
            selectModel = a.getInt(R.styleable.PhotoLayoutView_plv_select_model, PhotoViewSelectModelEnum.PHOTO_SHOW_MODEL_PIC_TAKE.getKey());
            // Zero means no column count was requested.
            rowCount = a.getInt(R.styleable.PhotoLayoutView_plv_row_count, 0);
            // Cell length from the attribute or the cn_photo_view_width dimension; overridden
            // below when a column count is given.
            mChildWidgetLength = a.getDimension(R.styleable.PhotoLayoutView_plv_width, getResources().getDimension(R.dimen.cn_photo_view_width));
        } else {
            isShowModel = PhotoViewShowModelEnum.isShowModel(PhotoViewShowModelEnum.PHOTO_SHOW_MODEL_SHOW.getKey());
            isNeedDelete = false;
            isNeedSelect = false;
            isDownload = false;
            //拍照模式
            selectModel = PhotoViewSelectModelEnum.PHOTO_SHOW_MODEL_PIC_TAKE.getKey();
            rowCount = 0;
            mChildWidgetLength = getResources().getDimension(R.dimen.cn_photo_view_width);
        }
        // A requested column count wins over a fixed cell length: clearing the length makes
        // onMeasure compute it from the available width.
        if (rowCount != 0) {
            mChildWidgetLength = 0;
        }
        if (null != a) {
            mChildWidgetPaddingWidth = a.getDimension(R.styleable.PhotoLayoutView_plv_photo_padding_width, getResources().getDimension(R.dimen.cn_photo_view_padding_width));
            mChildWidgetPaddingHeight = a.getDimension(R.styleable.PhotoLayoutView_plv_photo_padding_height, getResources().getDimension(R.dimen.cn_photo_view_padding_height));
            // Must be read before recycle below; a TypedArray cannot be read after it is recycled.
            maxSize = a.getInt(R.styleable.PhotoLayoutView_plv_max_image_size, MAX_PHOTO_DEFAULT_SIZE);
            a.recycle();
        } else {
            mChildWidgetPaddingWidth = getResources().getDimension(R.dimen.cn_photo_view_padding_width);
            mChildWidgetPaddingHeight = getResources().getDimension(R.dimen.cn_photo_view_padding_height);
            maxSize = MAX_PHOTO_DEFAULT_SIZE;
        }
    }

    /*
    * 设置位置点
    * */
    public void setMapPoint(MapPoint mapPoint) {
        this.mMapPoint = mapPoint;
    }

    /**
     * 初始化控件的边距信息,一行显示几个
     */
    private void initViewPaddingInfo() {
        // Content width inside the horizontal padding; widgetWidth is set from the width spec in
        // onMeasure just before this call.
        float viewWidth = widgetWidth - getPaddingLeft() - getPaddingRight();
        // n cells fit when n*length + (n-1)*gap <= width, so n = (width+gap)/(length+gap).
        // Example: width 1000, length 200, gap 20 gives 1020/220 = 4.6, truncated to 4 (860 px
        // used; 5 would need 1080).
        rowCount = (int) ((viewWidth + mChildWidgetPaddingWidth) / (mChildWidgetLength + mChildWidgetPaddingWidth));
        // At least one column, so the divisions by rowCount in onMeasure and getMeasureHeight
        // never see zero.
        if (rowCount == 0) {
            rowCount = 1;
        }
    }

    /**
     * 添加一个照片
     *
     * @param photoModel 照片信息
     */
    public void addPhotoView(final PhotoModel photoModel) {
        // No cap check here, unlike addPhotoViewList; the selection callback checks the count
        // before compression starts.
        mPhotoDataList.add(photoModel);
        //测量完成后直接添加到布局中
        if (initMeasureSuccess) {
            // After the first measure the cell is built at once; before it, onMeasure builds views
            // for all stored photos.
            addView(getPhotoWidgetView(photoModel));
            // Removes the add cell when this photo reaches the cap. When the add cell stays,
            // getMeasureHeight still gives it the last grid slot even though the photo was
            // appended after it in the child list.
            initAdditionLayout();
            if (null != mOnPhotoCountChangedListener)
                mOnPhotoCountChangedListener.changed(getPhotoSize());
            requestLayout();
            invalidate();
        }
    }

    /**
     * 添加照片
     *
     * @param photoModelList
     */
    public void addPhotoViewList(List<PhotoModel> photoModelList) {
        // A null or empty list is ignored and no listener is notified.
        if (photoModelList != null && photoModelList.size() > 0) {
            if (initMeasureSuccess) {
                for (PhotoModel photoModel : photoModelList) {
                    // Stops at the first photo over the cap and drops the rest. Example: cap 6
                    // with 4 shown and a list of 5 adds 2 and drops 3.
                    if (getPhotoSize() < maxSize) {
                        mPhotoDataList.add(photoModel);
                        addView(getPhotoWidgetView(photoModel));
                    } else {
                        break;
                    }
                }
                // Add cell and count listener are updated once for the whole batch, not per photo.
                initAdditionLayout();
                if (null != mOnPhotoCountChangedListener)
                    mOnPhotoCountChangedListener.changed(getPhotoSize());
                requestLayout();
                invalidate();
            } else {
                // Before the first measure only the data is stored, with the same cap, and no
                // listener is called.
                for (PhotoModel photoModel : photoModelList) {
                    if (getPhotoSize() < maxSize) {
                        mPhotoDataList.add(photoModel);
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * 删除图片
     *
     * @param photoModel
     */
    private void deletePhotoView(PhotoModel photoModel) {
        // Must run before the cache entry is removed: getPhotoView reads mViewGroupMap, and after
        // removal it would build a new, unattached view instead of finding the shown one.
        View view = getPhotoView(false, photoModel);
        mPhotoDataList.remove(photoModel);
        mViewGroupMap.remove(photoModel.getId());
        // mViewPositionMap comes from BaseViewGroup; dropping the entry keeps the removed view's
        // position out of the next layout.
        mViewPositionMap.remove(view);
        removeView(view);
        // May bring the add cell back once the count falls below the cap.
        initAdditionLayout();
        requestLayout();
        invalidate();
        if (null != mOnPhotoCountChangedListener)
            mOnPhotoCountChangedListener.changed(getPhotoSize());
    }

    /**
     * 移除所有照片
     */
    public void removeAllPhotoView() {
        // Unlike deletePhotoView, this does not notify the count listener.
        if (null != mPhotoDataList && mPhotoDataList.size() > 0) {
            for (PhotoModel photoModel : mPhotoDataList) {
                View view = getPhotoView(false, photoModel);
                mViewGroupMap.remove(photoModel.getId());
                mViewPositionMap.remove(view);
                removeView(view);
            }
            // The list is cleared after the loop; removing inside the for-each would throw
            // ConcurrentModificationException.
            mPhotoDataList.clear();
            initAdditionLayout();
            requestLayout();
            invalidate();
        }
    }

    /**
     * 根据当前的照片张数初始化添加按钮
     */
    private void initAdditionLayout() {
        // Removes the add cell when the cap is reached or show-only mode is on. The holder stays
        // in mViewGroupMap, so a later re-add reuses it.
        if ((getPhotoSize() >= maxSize || isShowModel) && hasAdditionWidget) {
            removeView(mViewGroupMap.get(KEY_ADD_VIEW).getView());
            hasAdditionWidget = false;
        }
        // Re-adds the add cell only when editable, absent and below the cap.
        if (!isShowModel && !hasAdditionWidget && getPhotoSize() < maxSize) {
            addView(getPhotoView(true, null));
            hasAdditionWidget = true;
        }
    }

    /**
     * 初始化添加按钮
     *
     * @return
     */
    private View getAdditionWidgetView() {
        // Builds a new holder on each call and replaces any cached add-cell holder, so the new
        // view must be the one added as a child.
        PhotoViewHolder holder = new PhotoViewHolder(getContext(), (int) mChildWidgetLength, true);
        mViewGroupMap.put(KEY_ADD_VIEW, holder);
        holder.getView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled view ignores taps on the add cell.
                if (isEnabled()) {
                    if (null != mOnPhotoAddListener) {
                        // A host add listener replaces the built-in permission and camera flow
                        // entirely.
                        mOnPhotoAddListener.add();
                    } else {
                        takePhotoWithPermission();
                    }
                }
            }
        });
        return holder.getView();
    }

    /**
     * 初始化显示图片的布局
     *
     * @param photoModel
     * @return
     */
    private View getPhotoWidgetView(final PhotoModel photoModel) {
        // Overwrites any cached holder for this id; the old view is not removed here.
        PhotoViewHolder holder = new PhotoViewHolder(getContext(), (int) mChildWidgetLength, false);
        mViewGroupMap.put(photoModel.getId(), holder);
        // Delete icon shows in edit mode, or in show-only mode when plv_need_delete is set.
        holder.enableShowDeleteView(!isShowModel || isNeedDelete);
        // A host image loader takes over; otherwise BitmapUtils loads from the photo path.
        if (null != mOnPhotoImageLoadListener) {
            mOnPhotoImageLoadListener.load(holder.getPhotoView(), photoModel);
        } else {
            // mImageOptions is built in onAttachedToWindow, so cells created before attach use
            // BitmapUtils's default options.
            if (mImageOptions != null) {
                BitmapUtils.display(holder.getPhotoView(), photoModel.getPhotoPath(), mImageOptions);
            } else {
                BitmapUtils.display(holder.getPhotoView(), photoModel.getPhotoPath());
            }
        }
        holder.getDeleteView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePhotoAction(photoModel);
            }
        });
        holder.getPhotoView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is looked up at click time, so it reflects earlier deletions; a photo
                // no longer in the list gives -1, getPhotoModel returns null and the tap is
                // ignored.
                int position = mPhotoDataList.indexOf(photoModel);
                PhotoModel selectModel = getPhotoModel(position);
                if (null != selectModel) {
                    if (null != mOnPhotoItemClickListener) {
                        mOnPhotoItemClickListener.onItemClick(position, selectModel, mPhotoDataList);
                    } else {
                        // The built-in gallery gets the live list, deletion enabled in edit mode,
                        // and the download switch; its delete and download callbacks route back
                        // into this view.
                        PhotoGalleryManager.showGallery(getContext(), !isShowModel, isDownload, mPhotoDataList, selectModel, new OnGalleryOperationListener() {
                            @Override
                            public void onDelete(PhotoModel photo) {
                                deletePhotoView(photo);
                            }

                            @Override
                            public void onLoad(PhotoModel photo) {
                                if (null != mOnPhotoDownloadListener) {
                                    mOnPhotoDownloadListener.download(photo);
                                } else {
                                    //下载图片
                                    downPhotoImage(photo);
                                }
                            }

                            @Override
                            public void onBack() {

                            }
                        });
                    }
                }
            }
        });
        return holder.getView();
    }

    /**
     * 获取照片的布局，默认会判断是否有缓存，有的话直接从缓存中读取
     *
     * @param isAdditionWidget
     * @param photoModel
     * @return
     */
    private View getPhotoView(boolean isAdditionWidget, PhotoModel photoModel) {
        // Returns the cached view for the add cell or the given photo, building and caching one on
        // a miss.
        View view = null;
        if (isAdditionWidget) {
            if (mViewGroupMap.containsKey(KEY_ADD_VIEW)) {
                view = mViewGroupMap.get(KEY_ADD_VIEW).getView();
            }
            if (null == view) {
                view = getAdditionWidgetView();
            }
        } else {
            // A photo cell requires a non-null photoModel; only the add cell may pass null.
            if (mViewGroupMap.containsKey(photoModel.getId())) {
                view = mViewGroupMap.get(photoModel.getId()).getView();
            }
            if (null == view) {
                view = getPhotoWidgetView(photoModel);
            }
        }
        return view;
    }

    /**
     * 获取 View 的数量
     *
     * @return
     */
    private int getViewCount() {
        // Uses hasAdditionWidget(), the derived rule, not the field. Example: edit mode, 3 photos,
        // cap 6 gives 4 cells.
        return getPhotoSize() + (hasAdditionWidget() ? 1 : 0);
    }

    /**
     * 获取图片数量
     *
     * @return
     */
    public int getPhotoSize() {
        // The list is never reassigned, so the null branch only guards against future changes.
        return mPhotoDataList == null ? 0 : mPhotoDataList.size();
    }

    /**
     * 是否存在添加按钮
     *
     * @return
     */
    private boolean hasAdditionWidget() {
        // Derived from mode and count, so it matches where the add cell should be even before it
        // is actually added.
        return !isShowModel && getPhotoSize() < maxSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // rowCount must be known before super.onMeasure, which calls getMeasureHeight
        if (rowCount == 0) {
            // Only while no column count is known, so the column count is fixed from the first
            // measured width and later width changes do not change it.
            widgetWidth = MeasureSpec.getSize(widthMeasureSpec);
            initViewPaddingInfo();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs when a column count was requested: length = (content width + gap) / columns - gap.
        // Example: width 1000, no padding, gap 20, 4 columns gives 1020/4 - 20 = 235.
        if (mChildWidgetLength == 0) {
            mChildWidgetLength = (widgetWidth - getPaddingLeft() - getPaddingRight() + mChildWidgetPaddingWidth) / rowCount - mChildWidgetPaddingWidth;
            // Rebuilds the add cell now that the length is known; any add-cell holder cached
            // during super.onMeasure was built with length 0.
            if (getPhotoSize() < maxSize)
                initAdditionWidgetViewLayout();
        }
        // First measure in fixed-length mode: no children exist yet, so the add cell is inserted
        // here.
        if (!isShowModel && getChildCount() == 0 && getPhotoSize() < maxSize) {
            initAdditionWidgetViewLayout();
        }
        // One-time flush of photos stored before measurement, now that mChildWidgetLength is
        // final.
        if (!initMeasureSuccess) {
            initMeasureSuccess = true;
            if (mPhotoDataList.size() > 0) {
                for (PhotoModel photoModel : mPhotoDataList) {
                    addView(getPhotoWidgetView(photoModel));
                }
                if (null != mOnPhotoCountChangedListener)
                    mOnPhotoCountChangedListener.changed(getPhotoSize());
                requestLayout();
                invalidate();
            }
        }
    }

    @Override
    protected int getMeasureHeight(int widthMeasureSpec, int heightMeasureSpec) {
        // All positions are rebuilt on every measure from list order, so removed views must also
        // be dropped from the cache to avoid being recreated here.
        mViewPositionMap.clear();
        // Slots are 1-based; slot i holds mPhotoDataList.get(i - 1).
        for (int i = 1; i <= getViewCount(); i++) {
            View itemView;
            // The add cell, when it should exist, always takes the last slot.
            if (hasAdditionWidget() && i == getViewCount()) {
                itemView = getPhotoView(true, null);
            } else {
                itemView = getPhotoView(false, mPhotoDataList.get(i - 1));
            }
            // Column and row, both 1-based. With 4 columns: slot 4 is column 4, row 1; slot 5 is
            // column 1, row 2.
            int wIndex = i % rowCount == 0 ? rowCount : i % rowCount;
            int hIndex = i / rowCount + (i % rowCount == 0 ? 0 : 1);
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();
            // Each earlier column adds one cell length plus the horizontal gap. Example: column 2
            // with length 235 and gap 20 gives x = left padding + 255.
            int x = (int) (paddingLeft + (wIndex - 1) * (mChildWidgetLength + mChildWidgetPaddingWidth));
            int y = (int) (paddingTop + (hIndex - 1) * (mChildWidgetLength + mChildWidgetPaddingHeight));
            mViewPositionMap.put(itemView, new ViewGroupPosition(itemView, x, y));
        }
        // Rows are the cell count divided by columns, rounded up: 5 cells in 4 columns give 2
        // rows.
        int itemHeightSize = getViewCount() / rowCount + (getViewCount() % rowCount == 0 ? 0 : 1);
        // Height is padding plus rows of cells plus the gaps between them. Example: 2 rows, length
        // 235, vertical gap 20, no padding gives 490.
        return (int) (getPaddingTop() + getPaddingBottom() + mChildWidgetLength * itemHeightSize + mChildWidgetPaddingHeight * (itemHeightSize - 1));
    }

    /**
     * In edit mode, always builds a fresh add-cell holder, replacing the cached one, and adds its
     * view as a child; it does nothing in show-only mode.
     */
    public void initAdditionWidgetViewLayout() {
        if (!isShowModel) {
            getAdditionWidgetView();
            addView(getPhotoView(true, null));
            hasAdditionWidget = true;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Default display options for photo cells when no host loader is set: center-cropped
        // square images with a loading and a failure drawable.
        mImageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//图片缩放方式
                .setLoadingDrawableId(R.drawable.ic_icon_none)//加载中默认显示图片
                .setFailureDrawableId(R.drawable.ic_load_faild)//加载失败后默认显示图片
                .setUseMemCache(true)//使用内存缓存
                .setRadius(DensityUtils.dp2px(getContext(), 48))//设置圆角图片
                .setCrop(true)//设置是否裁剪
                .setIgnoreGif(false)//设置是否忽略gif图
                .setSquare(true)//设置是否为正方形
                .build();

        // Created on attach and cleared on detach; takePhoto wraps it with
        // GalleryManager.getDefaultCallback for each camera or gallery request.
        mOnSelectPhotoListener = new OnSelectPhotoListener() {
            @Override
            public void onSelectSuccess(int requestCode, List<PhotoInfo> list) {
                // The cap is checked before each compression starts; the photo is added only when
                // Luban finishes, through addPhotoView.
                for (PhotoInfo info : list) {
                    if (getPhotoSize() < maxSize) {
                        changeImageToModelByFileInfo(info);
                    }
                }
                // Clears GalleryFinal's current config and callback after each result, success or
                // failure.
                GalleryFinal.clearCurrentFunctionConfigAndCallBack();
            }

            @Override
            public void onSelectFailed(int requestCode, String msg) {
                GalleryFinal.clearCurrentFunctionConfigAndCallBack();
            }
        };
    }

    /**
     * 压缩选中的图片并添加到控件中
     *
     * @param photoInfo
     */
    private void changeImageToModelByFileInfo(final PhotoInfo photoInfo) {
        // The select listener may swap in another path; a null or empty answer falls back to the
        // picked file's path.
        String photoPath = "";
        if (mOnPhotoSelectListener != null) {
            photoPath = mOnPhotoSelectListener.selectPhoto(photoInfo.getPhotoPath());
        }
        //如果没有返回则自动获取路径
        if (StringUtils.isEmptyWithNull(photoPath)) {
            photoPath = photoInfo.getPhotoPath();
        }
        // Compression runs asynchronously; results arrive in the listener below.
        Luban.with(context)
                .load(photoPath)
                .ignoreBy(200)
                .setTargetDir(FileUtils.getImgDir())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths are skipped rather than compressed.
                        return !(TextUtils.isEmpty(path));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        VorLog.v("开始压缩");
                    }

                    @Override
                    public void onSuccess(File file) {
                        String imgPath = file.getAbsolutePath();
                        // An empty output path is treated like a failed compression.
                        if (StringUtils.isEmpty(imgPath)) {
                            Toast.makeText(getContext(), "图片解析失败", Toast.LENGTH_LONG).show();
                        } else {
                            PhotoModel model = new PhotoModel(true, imgPath);
                            // Added through addPhotoView, which updates the add cell and count
                            // listener once the view has been measured.
                            addPhotoView(model);
                        }
                        VorLog.d("压缩成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getContext(), "图片解析失败", Toast.LENGTH_LONG).show();
                        VorLog.d("压缩失败");
                    }
                }).launch();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Selection callbacks created while detached receive a null listener until the view is
        // attached again.
        mOnSelectPhotoListener = null;
    }

    @Override
    public void setOnPhotoAddListener(OnPhotoAddListener onPhotoAddListener) {
        mOnPhotoAddListener = onPhotoAddListener;
    }

    @Override
    public void setOnPhotoCountChangedListener(OnPhotoCountChangedListener onPhotoCountChangedListener) {
        mOnPhotoCountChangedListener = onPhotoCountChangedListener;
        // Reports the current count at once, so the argument must not be null or this line throws
        // NullPointerException.
        mOnPhotoCountChangedListener.changed(getPhotoSize());
    }

    @Override
    public void setOnPhotoImageLoadListener(OnPhotoImageLoadListener onPhotoImageLoadListener) {
        mOnPhotoImageLoadListener = onPhotoImageLoadListener;
    }

    @Override
    public void setOnPhotoItemClickListener(OnPhotoItemClickListener onPhotoItemClickListener) {
        mOnPhotoItemClickListener = onPhotoItemClickListener;
    }

    @Override
    public void setOnPhotoDeleteListener(OnPhotoDeleteListener onPhotoDeleteListener) {
        mOnPhotoDeleteListener = onPhotoDeleteListener;
    }

    @Override
    public void OnPhotoSelectListener(OnPhotoSelectListener onPhotoSelectListener) {
        mOnPhotoSelectListener = onPhotoSelectListener;
    }

    @Override
    public void setOnPhotoDownloadListener(OnPhotoDownloadListener onPhotoDownloadListener) {
        mOnPhotoDownloadListener = onPhotoDownloadListener;
    }

    @Override
    public void setShowModel(int model) {
        // A mode equal to the current one does nothing.
        boolean showModel = PhotoViewShowModelEnum.isShowModel(model);
        if (showModel != isShowModel) {
            isShowModel = showModel;
            // Add cell first, so the cell count seen in the next measure already matches the new
            // mode.
            initAdditionLayout();
            for (String key : mViewGroupMap.keySet()) {
                PhotoViewHolder photoViewHolder = mViewGroupMap.get(key);
                // Only photo holders have delete icons; the add-cell holder is skipped.
                if (!photoViewHolder.isAdditionWidget()) {
                    if (photoViewHolder.getDeleteView() != null) {
                        photoViewHolder.enableShowDeleteView(!isShowModel || isNeedDelete);
                    }
                }
            }
            requestLayout();
            invalidate();
        }
    }

    @Override
    public List<PhotoModel> getPhotoModelList(boolean isLocal) {
        // Returns a new list of the photos whose local flag matches, in display order; it is empty
        // when none match.
        List<PhotoModel> photoModelList = new ArrayList<>();
        for (PhotoModel photoModel : mPhotoDataList) {
            if (photoModel.isLocalPhoto() == isLocal) {
                photoModelList.add(photoModel);
            }
        }
        return photoModelList;
    }

    @Override
    public void saveLocalPhotoToDb(boolean saveNotUpload, boolean isStartUploadService) {
        // Only local photos are saved.
        List<PhotoModel> photoModelList = getPhotoModelList(true);
        if (photoModelList.size() > 0) {
            for (PhotoModel photoModel : photoModelList) {
                // The upload flag is the inverse of saveNotUpload.
                photoModel.setUpload(!saveNotUpload);
            }
            try {
                // A DbException is printed and swallowed; the service below is still started when
                // requested.
                CnBaseApplication.mDbManager.saveOrUpdate(photoModelList);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        if (isStartUploadService) {
            Intent mIntent = new Intent();
            mIntent.setAction(UPLOAD_PHOTO_SERVICE_ACTION);
            // setPackage keeps the service intent within this app's own package, which Android
            // requires for starting services by action.
            mIntent.setPackage(getContext().getApplicationContext().getPackageName());
            getContext().startService(mIntent);
        }
    }

    public List<PhotoModel> getPhotoList() {
        // Returns the live internal list, so changes made through it bypass the views and
        // listeners.
        return mPhotoDataList;
    }

    public PhotoModel getPhotoModel(int position) {
        // Out-of-range positions, including -1 from indexOf, give null.
        return position >= 0 && position < getPhotoSize() ? mPhotoDataList.get(position) : null;
    }

    /**
     * 删除图片请求
     *
     * @param photoModel
     */
    private void deletePhotoAction(PhotoModel photoModel) {
        // With a host listener, deletion runs in stages: before-action (true stops it), confirm
        // dialog, confirm-action (true stops it), removal, after-action.
        if (null != mOnPhotoDeleteListener) {
            // Captured before the dialog, so the after-action gets the index the photo had before
            // removal.
            int position = mPhotoDataList.indexOf(photoModel);
            PhotoModel deleteModel = getPhotoModel(position);
            if (null != deleteModel) {
                boolean isBeforeInterrupt = mOnPhotoDeleteListener.deleteBeforeAction(position, photoModel);
                if (!isBeforeInterrupt) {
                    CnDialogFactory.createSimpleDialog(getContext(), "是否删除图片", new OnDialogClickListener() {
                        @Override
                        public void onConfirmClick(String edit) {
                            super.onConfirmClick(edit);
                            boolean isConfirmInterrupt = mOnPhotoDeleteListener.deleteConfirmAction(position, photoModel);
                            if (!isConfirmInterrupt) {
                                deletePhotoView(photoModel);
                                mOnPhotoDeleteListener.deleteAfterAction(position, photoModel);
                            }
                        }
                    });
                }
            }
        } else {
            // Without a listener, the dialog's confirm removes the photo directly.
            CnDialogFactory.createSimpleDialog(getContext(), "是否删除图片", new OnDialogClickListener() {
                @Override
                public void onConfirmClick(String edit) {
                    super.onConfirmClick(edit);
                    deletePhotoView(photoModel);
                }
            });
        }
    }

    /*
    * 请求相机和读写权限
    * */
    public void takePhotoWithPermission() {
        // The context must be an Activity or this cast throws ClassCastException.
        final RxPermissions rxPermissions = new RxPermissions((Activity) getContext());
        // RxPermissions emits true only when both permissions are granted; otherwise a toast asks
        // the user to grant them.
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isOpen) throws Exception {
                        if (isOpen) {
                            takePhoto();
                        } else {
                            Toast.makeText(getContext(), "请打开拍照或存储权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /*
    * 拍照
    * */
    private void takePhoto() {
        // The first call builds the config with the remaining slots; later calls refresh the limit
        // only for multi-select. Example: cap 6 with 2 photos allows 4.
        if (mFunctionConfig == null) {
            mFunctionConfig = GalleryUtil.getFunctionConfigConfigBuilder(true, maxSize - getPhotoSize()).build();
        } else {
            if (mFunctionConfig.isMutiSelect()) {
                mFunctionConfig.setMaxSize(maxSize - getPhotoSize());
            }
        }
        //是否添加水印
        mFunctionConfig.setAddWatermark(isAddWatermark);
        //是否走相册
        if (selectModel == PhotoViewSelectModelEnum.PHOTO_SHOW_MODEL_PIC.getKey()) {
            // Gallery mode disables the camera and opens single selection with the stored map
            // point.
            mFunctionConfig.setEnableCamera(false);
            //跳转相册
            GalleryFinal.openGallerySingleWithPoint(0, mFunctionConfig, mMapPoint, GalleryManager
                    .getDefaultCallback(mOnSelectPhotoListener));
        } else if (selectModel == PhotoViewSelectModelEnum.PHOTO_SHOW_MODEL_TAKE.getKey()) {
            //跳转相机
            if (mFunctionConfig != null) {
                // Camera mode disables photo selection, so only a new shot can be returned.
                mFunctionConfig.setMapPoint(mMapPoint);
                mFunctionConfig.setEnableCamera(true);
                mFunctionConfig.setEnableSelectPhoto(false);
            }
            GalleryFinal.openCamera(0, mFunctionConfig, GalleryManager
                    .getDefaultCallback(mOnSelectPhotoListener));
        } else if (isNeedSelect) {
            //如果需要选择窗口
            CnDialogFactory.createCommonDialog(getContext(), "提示", "拍照", "相册", "请选择获取图片方式", new OnDialogClickListener() {
                @Override
                public void onConfirmClick(String edit) {
                    // Confirm is the camera button, cancel the gallery button, matching the button
                    // labels above.
                    super.onConfirmClick(edit);
                    //跳转相机
                    if (mFunctionConfig != null) {
                        mFunctionConfig.setMapPoint(mMapPoint);
                        mFunctionConfig.setEnableCamera(true);
                        mFunctionConfig.setEnableSelectPhoto(false);
                    }
                    GalleryFinal.openCamera(0, mFunctionConfig, GalleryManager
                            .getDefaultCallback(mOnSelectPhotoListener));
                }

                @Override
                public void onCancelClick() {
                    super.onCancelClick();
                    //跳转相册
                    mFunctionConfig.setEnableCamera(false);
                    GalleryFinal.openGallerySingleWithPoint(0, mFunctionConfig, mMapPoint, GalleryManager
                            .getDefaultCallback(mOnSelectPhotoListener));
                }
            });

        } else {
            // With no select model and no chooser, the camera opens with gallery selection also
            // enabled.
            if (mFunctionConfig != null) {
                mFunctionConfig.setMapPoint(mMapPoint);
                mFunctionConfig.setEnableCamera(true);
                mFunctionConfig.setEnableSelectPhoto(true);
            }
            GalleryFinal.openCamera(0, mFunctionConfig, GalleryManager
                    .getDefaultCallback(mOnSelectPhotoListener));
        }
    }

    private void downPhotoImage(PhotoModel photo) {
        // Downloads go to a fixed folder under the external storage root.
        String externalRoot = Environment.getExternalStorageDirectory().getPath() + "/VortexPhoto/";
        final String address;
        address = externalRoot;
        HttpUtil.reqDownloadGet(photo.getPhotoPath(), address, true, new DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                // The success toast shows the target folder path.
                ToastFactory.showToast(getContext(), "下载成功 " + address);
            }

            @Override
            public void onFailed() {
                super.onFailed();
                ToastFactory.showToast(getContext(), "下载失败");
            }
        });
    }

    /*
    * 获取所有图片ID，以逗号分隔
    * */
    public String getPhotoIds() {
        // Ids joined with commas in display order, with no trailing comma. Example: ids a, b, c
        // give "a,b,c"; no photos give an empty string.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < getPhotoSize(); i++) {
            ids.append((mPhotoDataList.get(i).getId()));
            if (i != getPhotoSize() - 1) {
                ids.append(",");
            }
        }
        return ids.toString();
    }
}
