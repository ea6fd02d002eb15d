/*
 * Shows a background-replaced ID photo in ten size and color variants. The user pages through them
 * with arrows or horizontal flings. Batches of JPEGs are written in a worker thread, and the saved
 * files are passed on for printing or for sending through QQ. Every variant is rebuilt by
 * getProcessedBitmap from ImageProcessor's singleton mask and original bitmap, then cropped to one
 * of its large rects and scaled to a template. saveImage fills imagePaths and previewPaths and
 * sets isReady, and printNow and shareToQq wait for or require that flag before reading those
 * lists. The send-to-PC dialog pairs a province spinner, looked up in specMap from a raw JSON
 * resource, with a checklist whose choices set canPrint and pick the paths in sharePaths, while
 * work done off the main thread reaches the UI through the handler's numbered messages or posted
 * runnables.
 */
package com.cymezo.idpicture.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.PhotoItemAdapter;
import com.cymezo.idpicture.global.AppConfig;
import com.cymezo.idpicture.global.BaseActivity;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.model.ImageProcessor;
import com.cymezo.idpicture.model.PhotoItem;
import com.cymezo.idpicture.model.PhotoSpec;
import com.cymezo.idpicture.model.TuTuResponse;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.ui.activity.main.NewMainActivity;
import com.cymezo.idpicture.util.ImageSaver;
import com.cymezo.idpicture.util.NetworkUtil;
import com.cymezo.idpicture.view.Arrow;
import com.cymezo.idpicture.view.BoundsImageViews;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import lib.json.JsonArray;
import lib.json.JsonException;
import lib.json.JsonObject;

import org.apache.http.util.EncodingUtils;

/**
 * The activity is its own click, touch, gesture, list-item and checklist-change listener, so each
 * callback below dispatches on the view id or position it receives.
 */
public class CreateImagesActivity extends BaseActivity implements
        GestureDetector.OnGestureListener, OnClickListener, OnTouchListener,
        OnItemClickListener, PhotoItemAdapter.OnListChangeListener {
    private ImageButton backButton;
    private TextView reShotText, previewLabel;
    ImageView saveAlbumButton;
    private ImageView printNowButton, sendToPcButton;
    private Arrow leftArrow, rightArrow;
    BoundsImageViews previewView;
    /**
     * Each page step adds or subtracts one and then adds 10000, which keeps the value non-negative
     * so that currentIndex % 10 lands in 0..9. For example, a left step from 0 gives -1 + 10000 =
     * 9999 and shows variant 9.
     */
    private int currentIndex = 0;

    /**
     * Only the preview's touch events reach this detector, through onTouch, and it calls back
     * onFling on this activity to page the preview.
     */
    private GestureDetector gestureDetector = new GestureDetector(this);
    /**
     * Holds the bitmap that showPhoto built for the current variant; the MSG_ONE handler case puts
     * it on the preview.
     */
    Bitmap currentBitmap;

    Context context;
    /**
     * Holds the seven print files written by saveImage's worker, in a fixed order: 130×160 in
     * blue, white and red, then 90×120 in blue, then 400×600 in blue, white and red. printNow
     * sends the whole list.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();

    /**
     * Rebuilt by prepareShareList from the checked choices and handed to ShareToQZoneActivity as
     * the "payload" extra.
     */
    ArrayList<String> sharePaths = new ArrayList<String>();

    // The ten photos the previews show, at full size, in the thumbnails' order: blue 0-2, white
    // 3-6, red 7-9 (sizes 一寸, 二寸, 小一寸, and 身份证 in white); what sending reads.
    ArrayList<String> previewPaths = new ArrayList<String>();

    // loading
    Dialog saveDialog, printDialog;
    TextView saveTipText;
    private TextView printTipText;
    /**
     * Set when a save starts; the worker clears it only on a save that finds isReady already true.
     */
    Boolean isSaving = false;
    /**
     * Becomes true once the first save's worker has written all its files and is never reset in
     * this class. printNow waits for it, and shareToQq refuses to run without it.
     */
    Boolean isReady = false;

    // print
    Dialog confirmDialog;

    // 是否分享照片
    private boolean isFirstChecked = false;
    /**
     * True when the header spec or any checklist item is checked, as computed by
     * updateSubmitState. printNow passes it to the engine and uses it to choose print or send
     * wording, and it stays false if the dialog was never opened.
     */
    Boolean canPrint = false;

    // pop photo
    Dialog popDialog;
    private ListView popListView;
    private View popHeaderView;

    // headview
    private ImageView headerPreview, selectImage;
    private TextView headerStandard;
    private Spinner regionSpinner;
    private Button popButton;

    // province standard test
    private ArrayList<PhotoItem> photoItems;
    private PhotoItemAdapter photoAdapter;
    /**
     * Kept across dialog rebuilds, so a reopened spinner starts at the province chosen last.
     */
    private int selectedRegionIndex = 0;
    /**
     * Timestamp string shared by every file of one save batch; prepareShareList reuses the latest
     * value when it writes the spec image again.
     */
    String fileSuffix;
    /**
     * Path of the most recent spec file, or of the default blue file, written by saveImage or
     * saveSpecImage; prepareShareList reads it right after calling saveSpecImage.
     */
    private String savedFilePath = null;

    private ArrayAdapter<CharSequence> provinceAdapter;

    // 省份-规格集合
    private HashMap<String, PhotoSpec> specMap = new HashMap<String, PhotoSpec>();
    // 当前选中的省份
    private String selectedProvince = "国考";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createimages);

        context = this;
        // The order matters: loadSpecs runs before any province lookup, initViews before the
        // listeners and before showPhoto sets previewLabel, and loadPhotoItems before the dialog's
        // adapter is built from photoItems.
        loadSpecs();
        initViews();
        bindListeners();

        // currentIndex is 0 here, so the first preview is variant 0, which is blue cropped to
        // large rect 2.
        showPhoto(currentIndex);

        loadPhotoItems();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.Create_Images_Top_btn_back);
        reShotText = (TextView) findViewById(R.id.Create_Images_Top_tv_re_shot);

        printNowButton = (ImageView) findViewById(R.id.Create_Images_btn_print_now);

        saveAlbumButton = (ImageView) findViewById(R.id.Create_Images_btn_save_album);

        previewView = (BoundsImageViews) findViewById(R.id.Create_Images_iv_Picture_2);

        leftArrow = (Arrow) findViewById(R.id.Create_Images_arrow_left);
        rightArrow = (Arrow) findViewById(R.id.Create_Images_arrow_right);

        previewLabel = (TextView) findViewById(R.id.Create_Images_tv_preview);

        sendToPcButton = (ImageView) findViewById(R.id.Create_Images_btn_sendToPC);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        reShotText.setOnClickListener(this);
        saveAlbumButton.setOnClickListener(this);
        printNowButton.setOnClickListener(this);
        previewView.setOnTouchListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        sendToPcButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.Create_Images_Top_btn_back:
            // 返回
            onBackPressed();
            break;

        case R.id.Create_Images_Top_tv_re_shot:
            // 重新
            Intent intent = new Intent(context, NewMainActivity.class);
            // CLEAR_TOP together with SINGLE_TOP returns to an existing NewMainActivity in the
            // task instead of stacking a new one, and finish then drops this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            break;

        case R.id.Create_Images_btn_save_album:
            // 打点
            MobclickAgent.onEvent(context, "SaveToAlbum");
            // 保存
            saveImage();
            break;

        case R.id.Create_Images_btn_sendToPC:
            // The dialog is rebuilt on every press, so one still showing is dismissed first;
            // showPopDialog then assigns the fresh popDialog that the next line shows.
            if (popDialog != null && popDialog.isShowing()) {
                popDialog.dismiss();
                popDialog = null;
            }
            showPopDialog();
            popDialog.show();
            break;

        case R.id.Create_Images_btn_print_now:
            // 现在冲印
            int[] standardSize = ImageProcessor.getInstance().getStandardSize();
            Rect leftTopPoint = ImageProcessor.getInstance().getLeftTopPoint();
            Bitmap origBitmap = ImageProcessor.getInstance().getOriginalBitmap();
            // The engine checks the original bitmap using standardSize and the top-left of
            // leftTopPoint, and returns flags of which indices 0 to 3 are read below; a false flag
            // marks a problem.
            boolean[] isShoulder = MyApplication.getEngine().LQ_IsShoulderOK(
                    standardSize[0], standardSize[1], origBitmap,
                    leftTopPoint.left, leftTopPoint.top);// 带参数

            HashSet<String> problemSet = new HashSet<String>();
            StringBuilder sb = new StringBuilder();

            // A failed first flag gives one fixed message and skips the others. Otherwise each
            // failed later flag adds tip strings to a set, so tips3, which three different flags
            // can add, appears only once.
            if (!isShoulder[0]) {
                sb.append(getString(R.string.problem_in_yicun));
            } else {
                if (!isShoulder[1]) {
                    problemSet.add(getString(R.string.problem_in_tips3));
                }
                if (!isShoulder[2]) {
                    problemSet.add(getString(R.string.problem_in_tips1));
                    problemSet.add(getString(R.string.problem_in_tips2));
                    problemSet.add(getString(R.string.problem_in_tips3));
                }
                if (!isShoulder[3]) {
                    problemSet.add(getString(R.string.problem_in_tips3));
                }

                // Joins the tips with "、" in the set's own iteration order, which HashSet leaves
                // unspecified, so the tips can come out in any order.
                Iterator iterator = problemSet.iterator();
                while (iterator.hasNext()) {
                    sb.append((String) iterator.next() + "、");
                }

                // With only the second flag failing, the text becomes tips0 + tips3 + "、", and
                // deleting the last character swaps that trailing "、" for "。".
                if (sb.length() != 0) {
                    sb.insert(0, getString(R.string.problem_in_tips0));
                    sb.deleteCharAt(sb.length() - 1).append("。");
                }
            }

            // Any message opens the confirm dialog, whose left button prints anyway and whose
            // right button only closes it; with no message, printing starts at once.
            if (sb.length() != 0) {
                showConfirmDialog(sb.toString(), "坚持去冲印", "先不冲印");
                confirmDialog.show();
            } else {
                printNow();
            }

            break;

        case R.id.Create_Images_arrow_left:

            currentIndex--;
            // Adding 10000 before the modulo keeps the index non-negative when stepping back past
            // 0.
            currentIndex += 10000;

            showPhoto(currentIndex % 10);
            break;

        case R.id.Create_Images_arrow_right:

            currentIndex++;
            // Uses the same wrap as the left arrow: 9999 becomes 10000 + 10000 = 20000, which
            // shows variant 0.
            currentIndex += 10000;

            showPhoto(currentIndex % 10);
            break;

        default:
            break;
        }

    }

    final void saveImage() {
        isSaving = true;
        showSaveDialog(getString(R.string.save_ing));
        saveDialog.show();

        saveTipText.setText(getString(R.string.save_ing));
        // Both lists are emptied on the main thread before the worker refills them, so a new save
        // replaces the previous batch's paths instead of appending to them.
        imagePaths.clear();
        previewPaths.clear();

        new Thread(new Runnable() {

            public void run() {
                // One timestamp names every file of this batch, which keeps its file names apart
                // from those of earlier batches.
                fileSuffix = System.currentTimeMillis() + "";

                // 存储所选规格照片
                if(specMap.get(selectedProvince) == null) {
                    // With no spec for the chosen province, the default blue bitmap from
                    // ImageProcessor is written as it is. Otherwise saveSpecImage crops and colors
                    // the photo by the province's spec.
                    savedFilePath = ImageSaver.saveBitmap(getApplicationContext(), ImageProcessor.getInstance().getBitmap001(), AppConfig.saveDir,
                            "蓝色_" + fileSuffix + ".jpg", Bitmap.CompressFormat.JPEG, "");
                } else {
                    saveSpecImage(specMap.get(selectedProvince), fileSuffix);
                }
                // 保存尺寸
                String photoSizeSuffix;

                // Only the first three names are read below: imgNames[0], [1] and [2] label
                // templates 5, 6 and 7.
                String[] imgNames = new String[] { 
                        "130×160", "90×120",
                        "400×600", "125×160", "100×125",
                        "50×70", "35×45 (2寸)" };
                Rect[] srcLargeRects = ImageProcessor.getInstance().getLargeRects();
                // Large rects 5, 6 and 7 pair with templates 5, 6 and 7, so cropping with rect 5+k
                // and scaling to template 5+k yields the k-th print size.
                Rect[] destLargeRects = new Rect[] { srcLargeRects[5],
                        srcLargeRects[6], srcLargeRects[7] };

                Bitmap photoBitmap;

                // Cases 0 to 2 give 130×160 in blue (3), white (1) and red (2), case 3 gives
                // 90×120 in blue only, and cases 4 to 6 give 400×600 in the three colors. The
                // default branch is never reached for i in 0..6.
                for (int i = 0; i < 7; i++) {
                    switch (i) {
                    case 0:
                        photoSizeSuffix = imgNames[0] + "(蓝)";
                        photoBitmap = getProcessedBitmap(3);
                        photoBitmap = ImageProcessor.scaleToTemplate(5,
                                ImageProcessor.cropBitmap(photoBitmap, destLargeRects[0]));
                        break;
                    case 1:
                        photoSizeSuffix = imgNames[0] + "(白)";
                        photoBitmap = getProcessedBitmap(1);
                        photoBitmap = ImageProcessor.scaleToTemplate(5,
                                ImageProcessor.cropBitmap(photoBitmap, destLargeRects[0]));
                        break;
                    case 2:
                        photoSizeSuffix = imgNames[0] + "(红)";
                        photoBitmap = getProcessedBitmap(2);
                        photoBitmap = ImageProcessor.scaleToTemplate(5,
                                ImageProcessor.cropBitmap(photoBitmap, destLargeRects[0]));
                        break;
                    case 3:
                        photoSizeSuffix = imgNames[1] + "(蓝)";
                        photoBitmap = getProcessedBitmap(3);
                        photoBitmap = ImageProcessor.scaleToTemplate(6,
                                ImageProcessor.cropBitmap(photoBitmap, destLargeRects[1]));
                        break;
                    case 4:
                        photoSizeSuffix = imgNames[2] + "(蓝)";
                        photoBitmap = getProcessedBitmap(3);
                        photoBitmap = ImageProcessor.scaleToTemplate(7,
                                ImageProcessor.cropBitmap(photoBitmap, destLargeRects[2]));
                        break;
                    case 5:
                        photoSizeSuffix = imgNames[2] + "(白)";
                        photoBitmap = getProcessedBitmap(1);
                        photoBitmap = ImageProcessor.scaleToTemplate(7,
                                ImageProcessor.cropBitmap(photoBitmap, destLargeRects[2]));
                        break;
                    case 6:
                        photoSizeSuffix = imgNames[2] + "(红)";
                        photoBitmap = getProcessedBitmap(2);
                        photoBitmap = ImageProcessor.scaleToTemplate(7,
                                ImageProcessor.cropBitmap(photoBitmap, destLargeRects[2]));
                        break;
                    default:
                        photoBitmap = null;
                        photoSizeSuffix = null;
                    }
                    // 保存当前bitmap
                    String savedPath = ImageSaver.saveBitmap(getApplicationContext(),
                            photoBitmap, AppConfig.saveDir, photoSizeSuffix + "_"
                                    + fileSuffix + ".jpg",
                            Bitmap.CompressFormat.JPEG, "");

                    // One path is added per case, so imagePaths ends up with seven entries in case
                    // order.
                    imagePaths.add(savedPath);
                }

                // Writes the preview files in previewPaths order: blue rects 0 to 2 at indices 0
                // to 2, white rects 0 to 3 at 3 to 6, and red rects 0 to 2 at 7 to 9. Only white
                // gets the fourth size, and each file is named from sizeNames[j] and the color.
                int[] colorArr = new int[] { 3, 1, 2 };
                String[] colorNames = new String[] { "蓝", "白", "红" };
                String[] sizeNames = getResources().getStringArray(R.array.photo_item_names);
                for (int i = 0; i < colorArr.length; i++) {
                    photoBitmap = getProcessedBitmap(colorArr[i]);
                    for (int j = 0; j < (i == 1 ? 4 : 3); j++) {
                        previewPaths.add(ImageSaver.saveBitmap(getApplicationContext(),
                                ImageProcessor.scaleToTemplate(j, ImageProcessor.cropBitmap(photoBitmap, srcLargeRects[j])),
                                AppConfig.saveDir, sizeNames[j] + "(" + colorNames[i] + ")_" + fileSuffix + ".jpg",
                                Bitmap.CompressFormat.JPEG, ""));
                    }
                }

                // The first finished save only raises isReady, while later saves find it set and
                // clear isSaving instead. MSG_THREE then closes the save dialog and names the save
                // directory.
                if (!isReady) {
                    isReady = true;
                } else {
                    isSaving = false;
                    handler.removeCallbacks(null);
                }
                handler.obtainMessage(MSG_THREE).sendToTarget();
            }
        }).start();
    }


    /**
     * Writes the selected province's photo. The background color picks the color code, falling
     * back to blue, and the pixel size picks the large rect and template, falling back to 130×160.
     * The file is named after the province and color plus the batch suffix, the spec's space size
     * is passed as the last saveBitmap argument, and the path replaces savedFilePath. For example,
     * a red 90×120 spec crops rect 6, scales to template 6 and is saved as province(红)_suffix.jpg.
     */
    private  void  saveSpecImage(PhotoSpec photoSpec, String fileSuffix) {
        String fileSuffixSub = "";
        int flag = 0; // 3 : blue; 1 : white; 2 : red
        switch (photoSpec.getBgColor()) {
            case "red" :
                fileSuffixSub = "红";
                flag = 2;
                break;
            case "blue" :
                fileSuffixSub = "蓝";
                flag = 3;
                break;
            case "white" :
                fileSuffixSub = "白";
                flag = 1;
                break;
            default :
                fileSuffixSub = "蓝";
                flag = 3;
        }

        Bitmap photoBitmap = getProcessedBitmap(flag);

        // LargeRects 对应模板的位置，
        Rect[] srcLargeRects = ImageProcessor.getInstance().getLargeRects();
        Rect[] destLargeRects = new Rect[] { srcLargeRects[5],
                srcLargeRects[6], srcLargeRects[7] };

        // 存储路径
        String savedFileName = photoSpec.getProvince() + "(" +fileSuffixSub + ")_" + fileSuffix + ".jpg",
        summary = photoSpec.getSpaceSize();

        switch (photoSpec.getPxSize()) {
            case "130×160" :
                flag = 5;
                photoBitmap = ImageProcessor.scaleToTemplate(flag,
                        ImageProcessor.cropBitmap(photoBitmap, destLargeRects[0]));
                break;
            case "90×120" :
                flag = 6;
                photoBitmap = ImageProcessor.scaleToTemplate(flag,
                        ImageProcessor.cropBitmap(photoBitmap, destLargeRects[1]));
                break;
            case "400×600" :
                flag = 7;
                photoBitmap = ImageProcessor.scaleToTemplate(flag,
                        ImageProcessor.cropBitmap(photoBitmap, destLargeRects[2]));
                break;
            default :
                flag = 5;
                photoBitmap = ImageProcessor.scaleToTemplate(flag,
                        ImageProcessor.cropBitmap(photoBitmap, destLargeRects[0]));
        }

        // 保存当前bitmap
        String savedPath = ImageSaver.saveBitmap(
                getApplicationContext(), photoBitmap, AppConfig.saveDir,
                savedFileName, Bitmap.CompressFormat.JPEG, summary);

        savedFilePath = savedPath;
    }

    /**
     * Collects the files to share from the latest save. Item k, for k from 0 to 2, adds
     * previewPaths 7+k, k and 3+k, which are rect k in red, blue and white, and item 3 adds only
     * index 6, white rect 3. With items 0 and 3 checked, sharePaths becomes paths 7, 0, 3 and 6.
     * Each checked item also logs its own PhotoSize event.
     */
    private void prepareShareList() {
        ArrayList<PhotoItem> items = photoAdapter.getItems();
        sharePaths.clear();
        // The spec file is written again here using the saved batch's suffix, so savedFilePath
        // follows the province selected now even if it changed after saving.
        if (isFirstChecked) {
            saveSpecImage(specMap.get(selectedProvince), fileSuffix);
            sharePaths.add(savedFilePath);
            MobclickAgent.onEvent(context, "PhotoSize_4");
        }
        // Reads items 0 to 3 by position, which matches the four items loadPhotoItems creates.
        if (items.get(0).isChecked()) {
            sharePaths.add(previewPaths.get(3 + 4));
            sharePaths.add(previewPaths.get(0));
            sharePaths.add(previewPaths.get(3));
            MobclickAgent.onEvent(context, "PhotoSize_0");
        }

        if (items.get(1).isChecked()) {
            sharePaths.add(previewPaths.get(3 + 5));
            sharePaths.add(previewPaths.get(1));
            sharePaths.add(previewPaths.get(4));
            MobclickAgent.onEvent(context, "PhotoSize_1");
        }

        if (items.get(2).isChecked()) {
            sharePaths.add(previewPaths.get(3 + 6));
            sharePaths.add(previewPaths.get(2));
            sharePaths.add(previewPaths.get(5));
            MobclickAgent.onEvent(context, "PhotoSize_2");
        }
        if (items.get(3).isChecked()) {
            sharePaths.add(previewPaths.get(6));
            MobclickAgent.onEvent(context, "PhotoSize_3");
        }
    }

    // 发送到电脑
    final void shareToQq() {
        // The preview files exist only after a save has completed.
        if (!isReady) {
            handler.obtainMessage(MSG_TWO).sendToTarget();
            return;
        }
        // prepareShareList reads previewPaths and fileSuffix, so it has to come after the isReady
        // check above.
        prepareShareList();

        // Only the presence of the mobile QQ package is checked; without it, MSG_FIVE shows a
        // toast and nothing is shared.
        boolean hasInstallQzone = AppUtils.INSTANCE.isPackageInstalled(context, "com.tencent.mobileqq");

        if (!hasInstallQzone) {
            handler.obtainMessage(MSG_FIVE).sendToTarget();
        } else {
            // 保存完毕，开始分享
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After the 500 ms delay, the new activity gets the header choice and the path
                    // list, and this screen finishes.
                    Intent intent = new Intent(context, ShareToQZoneActivity.class);
                    intent.putExtra("shareAblum", true);
                    intent.putExtra("hasFirstChecked", isFirstChecked);
                    intent.putStringArrayListExtra("payload", sharePaths);
                    startActivity(intent);

                    finish();
                }
            }, 500);
        }
    }

    /**
     * Message codes for the handler below. Worker threads post one of these so that view changes
     * run in handleMessage on the main thread.
     */
    private static final int MSG_ONE = 1;
    private static final int MSG_TWO = 2;
    private static final int MSG_THREE = 3;
    private static final int MSG_FOUR = 4;
    private static final int MSG_FIVE = 5;

    Handler handler = new Handler() {
        // Case 1 shows currentBitmap, 2 reports a save error, 3 closes the save dialog and names
        // the save directory, 4 shows a fixed sent message, and 5 reports that QQ is missing.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MSG_ONE:
                previewView.setImageBitmap(currentBitmap);

                break;

            case MSG_TWO:
                AppUtils.showCustomToast(context, getString(R.string.save_error));
                break;

            case MSG_THREE:
                saveDialog.dismiss();
                AppUtils.showToast(context,
                        getString(R.string.saved_to_directory, AppConfig.saveDir));
                break;

            case MSG_FOUR:
                AppUtils.showCustomToast(context, "可爱的照片已发送到电脑端啦！");
                break;

            case MSG_FIVE:
                AppUtils.showCustomToast(context, getString(R.string.no_qq));
                break;
            }
        };
    };

    /**
     * Sends imagePaths to the engine's print call from a worker thread once a save has completed.
     * Without a network it only shows a toast. Otherwise it shows a non-cancelable dialog, then
     * spins until isReady is set or AppConfig.saveTimeout milliseconds have passed; on timeout it
     * reports a save error and closes the dialog. A state equal to TUTU_SUCCESS shows success and
     * anything else failure, each worded for printing when canPrint is true and for sending
     * otherwise.
     */
    final void printNow() {
        if (!NetworkUtil.isConnected(context)) {
            AppUtils.showToast(context, getString(R.string.no_internet));
            return;
        }

        showPrintDialog(getString(R.string.print_now_ing));
        printDialog.show();

        new Thread(new Runnable() {

            @Override
            public void run() {

                // 延时，等待保存完成
                long time = System.currentTimeMillis();
                // The loop keeps re-reading isReady without sleeping until the save worker sets it
                // or the time limit runs out.
                while (!isReady) {
                    if (System.currentTimeMillis() - time > AppConfig.saveTimeout) {
                        handler.obtainMessage(MSG_TWO).sendToTarget();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                printDialog.dismiss();
                            }
                        });
                        return;
                    }
                }

                // The engine call runs on this worker thread; only the handling of its result is
                // posted back to the main thread.
                final TuTuResponse response = MyApplication.getEngine().LQ_send_print(
                        imagePaths, canPrint);

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The dialog is closed before the response is read, so it closes on
                        // success and on failure alike.
                        printDialog.dismiss();

                        String state = response.getState();
                        String msg = response.getMsg();

                        if (state.equals(AppConfig.TUTU_SUCCESS)) {
                            if (canPrint) {
                                MobclickAgent.onEvent(context, "PrintNow");
                            }
                            // 成功
                            AppUtils.showCustomToast(context,
                                    canPrint ? getString(R.string.success)
                                            : getString(R.string.send_success));

                        } else {
                            // 失败
                            AppUtils.showToast(context,
                                    canPrint ? getString(R.string.fail)
                                            : getString(R.string.send_fail));
                        }

                    }
                });

            }
        }).start();
    }

    /**
     * Maps a preview index to a color and a large rect, then crops and scales it the same way the
     * save code does. Indices 0 to 2 are blue with rects 2, 1, 0, index 3 is white rect 3, 4 to 6
     * are white rects 2, 1, 0, and 7 to 9 are red rects 2, 1, 0. Within each color this runs
     * opposite to previewPaths. For example, index 8 gives colorIndex (8-1)/3 = 2 (red) and
     * widthIndex (8-7)%3 = 1. Any index outside 0..9 falls back to blue rect 2.
     */
    private Bitmap buildPrintBitmap(int index) {

        int[] colorArr = new int[] { 3, 1, 2 };

        int widthIndex, colorIndex;
        Rect[] rects = ImageProcessor.getInstance().getLargeRects();

        if (index < 3) {
            colorIndex = index / colorArr.length;
            widthIndex = (8 - index) % colorArr.length;
        } else if (index == 3) {
            colorIndex = 1;
            widthIndex = 3;
        } else if (index > 3 && index < 10) {
            colorIndex = (index - 1) / colorArr.length;
            widthIndex = (8 - (index - 1)) % colorArr.length;
        } else {
            colorIndex = 0;
            widthIndex = 2;
        }

        Rect rect = rects[widthIndex];

        Bitmap newBitmap = getProcessedBitmap(colorArr[colorIndex]);

        newBitmap = ImageProcessor.scaleToTemplate(widthIndex, ImageProcessor.cropBitmap(newBitmap, rect));

        return newBitmap;
    }

    private void showPhoto(int index) {
        currentBitmap = buildPrintBitmap(index);
        // The label is set right away, while the image is applied when the handler processes
        // MSG_ONE on the main thread. previewTitles needs an entry for each index from 0 to 9.
        previewLabel.setText(ImageProcessor.previewTitles[index]);
        handler.obtainMessage(MSG_ONE).sendToTarget();
    }

    // 根据colorIndex, 获取对应图片
    final Bitmap getProcessedBitmap(int i) {
        // Rebuilds the whole background-replaced photo on every call from the singleton's mask and
        // original bitmap. The color code is 3 for blue, 1 for white and 2 for red, as used
        // throughout.
        return ImageProcessor.replaceBackground(ImageProcessor.getInstance().getMask(),
                ImageProcessor.getInstance().getOriginalBitmap(), i);
    }

    private Bitmap scaleBitmap(Bitmap origBitmap, float percent) {
        Matrix matrix = new Matrix();
        // Scales both axes by percent with filtering, so 0.5 turns a 300×400 bitmap into 150×200.
        matrix.postScale(percent, percent);
        return Bitmap.createBitmap(origBitmap, 0, 0, origBitmap.getWidth(),
                origBitmap.getHeight(), matrix, true);
    }

    // Gesture Override
    // 摁下
    @Override
    public boolean onDown(MotionEvent e) {

        return false;

    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    // 单击后抬起
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;

    }

    // 滑动
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    // 快速滑动
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // A fling counts only when the finger moved more than 200 px horizontally and the
        // horizontal speed was over 200 px per second. A leftward move shows the next variant and
        // a rightward one the previous, using the same +10000 wrap as the arrows.
        if ((e1.getX() - e2.getX()) > 200 && Math.abs(velocityX) > 200) {
            // 向左滑动，显示下一张

            currentIndex++;
            currentIndex += 10000;

            showPhoto(currentIndex % 10);

        } else if ((e2.getX() - e1.getX()) > 200 && Math.abs(velocityX) > 200) {
            // 向右滑动，显示上一张

            currentIndex--;
            currentIndex += 10000;

            showPhoto(currentIndex % 10);
        }
        // onTouch ignores the detector's return value, so returning false here changes nothing.
        return false;
    }

    // previewView 触摸监听，用于实现手势检测
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        case R.id.Create_Images_iv_Picture_2:

            gestureDetector.onTouchEvent(event);
            break;
        default:
            break;
        }
        // Returning true consumes every event on the preview, including the first down event, so
        // the view keeps receiving the move and up events the detector needs to recognize a fling.
        return true;
    }

    /**
     * Builds a new non-cancelable loading dialog with a spinning image on each call and keeps its
     * tip text view in saveTipText; the caller is the one that shows it.
     */
    private void showSaveDialog(String message) {
        saveDialog = new Dialog(context, R.style.loading_dialog);
        saveDialog.setContentView(R.layout.loading_dialog_save);

        ImageView img_loading = (ImageView) saveDialog
                .findViewById(R.id.img_loading);

        saveTipText = (TextView) saveDialog.findViewById(R.id.tipTextView);

        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.loading_animation);
        img_loading.startAnimation(animation);
        saveTipText.setText(message);
        saveDialog.setCancelable(false);
    }

    /**
     * Works like showSaveDialog, but for the print dialog and its own layout ids, keeping the tip
     * text view in printTipText.
     */
    private void showPrintDialog(String message) {
        printDialog = new Dialog(context, R.style.loading_dialog);
        printDialog.setContentView(R.layout.loading_dialog_print);

        ImageView img_loading = (ImageView) printDialog
                .findViewById(R.id.img_loading_2);

        printTipText = (TextView) printDialog.findViewById(R.id.tipTextView_2);

        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.loading_animation);
        img_loading.startAnimation(animation);
        printTipText.setText(message);
        printDialog.setCancelable(false);
    }

    /**
     * The confirm-id button gets the left text and calls printNow after closing the dialog, while
     * the share-id button gets the right text and only closes it; the caller shows the dialog.
     */
    private void showConfirmDialog(String message, String leftBtnStr,
            String rightBtnStr) {
        confirmDialog = new Dialog(context,
                R.style.GetActivationCodeDialog);

        confirmDialog.setContentView(R.layout.dialog_normal);
        Button submit = (Button) confirmDialog
                .findViewById(R.id.dialog_button_confirm);
        submit.setText(leftBtnStr);

        Button share = (Button) confirmDialog
                .findViewById(R.id.dialog_button_share);
        share.setText(rightBtnStr);

        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                printNow();
            }
        });

        TextView dialogTv = (TextView) confirmDialog
                .findViewById(R.id.tv_dialog);
        dialogTv.setText(message);

        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭Dialog
                confirmDialog.dismiss();
            }
        });
    }

    // 空实现的QQ回调监听
    class EmptyUiListener implements IUiListener {
        /**
         * All three callbacks do nothing with the results they receive.
         */
        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the app-wide Tencent object.
        MyApplication.getTencent().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 弹出的照片规格窗口
     */
    private void showPopDialog() {
        // A new dialog and header are built on each call, so earlier view references are replaced
        // every time the dialog opens.
        popDialog = new Dialog(context, R.style.PhotoDialog);
        popDialog.setContentView(R.layout.activity_photo_standard);

        popListView = (ListView) popDialog
                .findViewById(R.id.Create_Images_pop_lv);

        // 按钮
        popButton = (Button) popDialog.findViewById(R.id.Create_Images_pop_btn);

        // The button is never disabled: it closes the dialog and starts shareToQq whatever is
        // checked, and it logs ChoseSize only when canPrint is true.
        popButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 友盟
                if (canPrint) {
                    MobclickAgent.onEvent(context, "ChoseSize");
                }
                popDialog.dismiss();
                shareToQq();
            }
        });
        // 关闭按钮
        ImageView popCloseButton = (ImageView) popDialog
                .findViewById(R.id.Create_Images_pop_iv_close);
        popCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popDialog.dismiss();
            }
        });

        WindowManager.LayoutParams amend = popDialog.getWindow()
                .getAttributes();
        setPopWindowSize(amend);

        // initPopView calls updateSubmitState, which recolors popButton, so it has to run after
        // popButton has been found above.
        initPopView();

        // Item clicks go to this activity's onItemClick, where position 0 is the header row added
        // in initPopView.
        popListView.setOnItemClickListener(this);
    }

    private void setPopWindowSize(ViewGroup.LayoutParams amend) {
        // Sets the given params to the display's full pixel width and height; showPopDialog passes
        // the attributes object of the dialog's own window.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        // 使得尺寸大致与主窗口相同
        amend.height = screenHeight;
        amend.width = screenWidth;
    }

    private void loadPhotoItems() {
        photoItems = new ArrayList<PhotoItem>();
        // 后台保存cut后的图片存为全局变量
        Rect[] rects = ImageProcessor.getInstance().getLargeRects();
        int[] colorArr = new int[] { 3, 1, 2 };
        // Fills AppConfig.thumbnails with the ten variants in previewPaths order, each scaled so
        // its height is at most 200 px. The list is cleared right after the four PhotoItems are
        // created, so the thumbnails exist only while PhotoItem.create runs.
        AppConfig.thumbnails = new ArrayList<Bitmap>();
        for (int i = 0; i < colorArr.length; i++) {
            // colorIndex 3--蓝 1--白 2--红
            int colorIndex = colorArr[i];
            // 对应颜色的Bitmap
            Bitmap bitmap = getProcessedBitmap(colorIndex);
            // len is 3 for each color and 4 for white, giving 3 + 4 + 3 = 10 thumbnails.
            int len = 3;
            if (i == 1) {
                // 白底多一张
                len++;
            }
            for (int j = 0; j < len; j++) {
                AppConfig.thumbnails.add(scaleBitmap(ImageProcessor.scaleToTemplate(j, ImageProcessor.cropBitmap(bitmap,
                        rects[j])), computeScale(ImageProcessor.scaleToTemplate(j,
                        ImageProcessor.cropBitmap(bitmap, rects[j])))));
            }
        }
        
        // Four items are created: sizes 0 to 2 plus the white-only size 3, the same four that
        // prepareShareList reads.
        for (int i = 0; i < 4; i++) {
            photoItems.add(PhotoItem.create(i, context));
        }

        AppConfig.thumbnails.clear();
        
    }



    private void initPopView() {
        popHeaderView = LayoutInflater.from(this).inflate(
                R.layout.photo_standard_item, null);

        // 初始化各部件
        headerPreview = (ImageView) popHeaderView
                .findViewById(R.id.PhotoStandard_iv_preview);
        headerStandard = (TextView) popHeaderView
                .findViewById(R.id.PhotoStandard_tv_standard);
        regionSpinner = (Spinner) popHeaderView
                .findViewById(R.id.PhotoStandard_sp_region);

        // selectImage's enabled state shows whether the header spec is chosen. Because the header
        // is rebuilt on every open, that state is restored from isFirstChecked.
        selectImage = (ImageView) popHeaderView.findViewById(R.id.PhotoStandard_iv_select);

        // 初始化状态
        selectImage.setEnabled(isFirstChecked);

        // 初始化省份下拉框
        regionSpinner.setPrompt("请选择省份");
        provinceAdapter = ArrayAdapter.createFromResource(this,
                R.array.photo_province, R.layout.photo_province_chooser_item);
        provinceAdapter
                .setDropDownViewResource(R.layout.photo_province_chooser_item2);
        regionSpinner.setAdapter(provinceAdapter);

        // Restores the previous province. onProvinceSelected then fills the header text and
        // preview whenever the spinner reports a selection.
        regionSpinner.setSelection(selectedRegionIndex);
        regionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
                onProvinceSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // The header is added before setAdapter, so it sits at list position 0 and the PhotoItem
        // rows follow it.
        popListView.addHeaderView(popHeaderView);
        photoAdapter = new PhotoItemAdapter(context, photoItems);

        // Checkbox changes in the adapter come back through onListChanged, which recolors the
        // button.
        photoAdapter.setOnListChangeListener(this);
        popListView.setAdapter(photoAdapter);

        // Sets the first button color from the restored header choice and the items' checked
        // states.
        updateSubmitState();
    }

    
    private void loadSpecs() {
        // Parses the raw JSON array into specMap keyed by province, and a later entry for the same
        // province replaces an earlier one. Each entry needs all ten string fields. On a parse
        // error the stack trace is printed and specMap keeps the entries added before the error.
        String specsJSON = readRawResource(context, R.raw.photo_specs);
        try {
            JsonArray jsonArray = new JsonArray(specsJSON);
            for (int i = 0; i < jsonArray.length(); i++) {
                JsonObject jsonObject = jsonArray.getJsonObject(i);
                String province = jsonObject.getString("province");
                String wh_size =  jsonObject.getString("wh_size");
                String px_size =  jsonObject.getString("px_size");
                String space_size = jsonObject.getString("space_size");
                String bg_color = jsonObject.getString("bg_color");
                String resolution = jsonObject.getString("resolution");
                String other = jsonObject.getString("other");
                String show_space = jsonObject.getString("show_space");
                String show_bg = jsonObject.getString("show_bg");
                String show_px_size = jsonObject.getString("show_px_size");
                PhotoSpec photoSpec = new PhotoSpec(province, wh_size, px_size,
                        space_size, bg_color, resolution, other, show_space, show_bg, show_px_size);
                specMap.put(province, photoSpec);
            }

        } catch (JsonException jsonError) {
            jsonError.printStackTrace();
        }
    }

    /**
     * 读取raw目录文件内容
     */
    public static String readRawResource(Context context, int resId) {
        // Reads the whole resource with a single read sized by available() and decodes it as
        // UTF-8. An exception before the decode step is printed and leaves the result as "".
        String result = "";
        try {
            InputStream inputStream = context.getResources().openRawResource(resId);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 当选择省份的选项改变时，设置相应的标准信息以及替换示例图
    final void onProvinceSelected(int position) {
        // 保存选择的省份索引
        selectedRegionIndex = position;
        // The spinner's text is used as the key, so the lookup below finds a spec only when this
        // text equals a province in the JSON.
        selectedProvince = provinceAdapter.getItem(position).toString();
        String standardShow = "";

        PhotoSpec photoSpec = specMap.get(selectedProvince);
        // A field whose text is "null", in any letter case, is left out. Size, pixels and space
        // each end with a newline, while later fields start with one. A spec with only size and
        // background therefore gives "尺寸：…\n" followed by "\n背景色：…", with a blank line between
        // them.
        if (!photoSpec.getWhSize().equalsIgnoreCase("null")) {
            standardShow += "尺寸：" + photoSpec.getWhSize() + "\n";
        }
        if (!photoSpec.getShowPxSize().equalsIgnoreCase("null")) {
            standardShow += "像素："+ photoSpec.getShowPxSize() + "\n";
        }
        if (!photoSpec.getShowSpace().equalsIgnoreCase("null")) {
            standardShow += "大小：" + photoSpec.getShowSpace();
        }
        if (!photoSpec.getResolution().equalsIgnoreCase("null")) {
            standardShow += "\n分辨率："+ photoSpec.getResolution();
        }
        if (!photoSpec.getShowBg().equalsIgnoreCase("null")) {
            standardShow += "\n背景色：" + photoSpec.getShowBg();
        }
        if (!photoSpec.getOther().equalsIgnoreCase("null")) {
            standardShow += "\n其他：" + photoSpec.getOther();
        }

        // The preview uses the same color and size choice that saveSpecImage would save for this
        // province.
        headerPreview.setImageBitmap(buildSpecBitmap(photoSpec));
        headerStandard.setText(standardShow);
    }

    // 生成规定地区的Bitmap , 根据PhotoSpec
    private Bitmap buildSpecBitmap(PhotoSpec photoSpec) {
        // Starts at 1, but the switch assigns it on every branch, so unknown colors end up blue
        // (3). The color and size mapping matches saveSpecImage, except that the bitmap is
        // returned instead of saved.
        int flag = 1;
        // 背景色, 3 : blue; 1 : white; 2 : red
        switch (photoSpec.getBgColor()) {
            case "red" :
                flag = 2;
                break;
            case "blue" :
                flag = 3;
                break;
            case "white" :
                flag = 1;
                break;
            default :
                flag = 3;
        }

        Bitmap photoBitmap = getProcessedBitmap(flag);

        // LargeRects 对应模板的位置，
        Rect[] srcLargeRects = ImageProcessor.getInstance().getLargeRects();
        Rect[] destLargeRects = new Rect[] { srcLargeRects[5],
                srcLargeRects[6], srcLargeRects[7] };

        // 尺寸
        switch (photoSpec.getPxSize()) {
            case "130×160" :
                flag = 5;
                photoBitmap = ImageProcessor.scaleToTemplate(flag,
                        ImageProcessor.cropBitmap(photoBitmap, destLargeRects[0]));
                break;
            case "90×120" :
                flag = 6;
                photoBitmap = ImageProcessor.scaleToTemplate(flag,
                        ImageProcessor.cropBitmap(photoBitmap, destLargeRects[1]));
                break;
            case "400×600" :
                flag = 7;
                photoBitmap = ImageProcessor.scaleToTemplate(flag,
                        ImageProcessor.cropBitmap(photoBitmap, destLargeRects[2]));
                break;
            default :
                flag = 5;
                photoBitmap = ImageProcessor.scaleToTemplate(flag,
                        ImageProcessor.cropBitmap(photoBitmap, destLargeRects[0]));
        }

        return photoBitmap;
    }

    // 计算缩放比例
    private float computeScale(Bitmap bitmap) {
        // Caps the thumbnail height at 200 px: a 400 px tall bitmap gives 200 / 400 = 0.5, and
        // anything 200 px or shorter gives 1.
        int h = bitmap.getHeight();
        if (h > 200) {
            return (float) 200 / h;
        }

        return 1;
    }

    // 项目checkbox选中改变回调监听刷新提交按钮
    @Override
    public void onListChanged() {
        // Called by the adapter whenever an item's checked state changes, so that canPrint and the
        // button color follow it.
        updateSubmitState();
    }

    // 国考被选中
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Only the header row toggles here: it flips isFirstChecked, mirrors it on selectImage and
        // recomputes canPrint. Other positions are ignored in this method.
        if (position == 0) {
            isFirstChecked = !isFirstChecked;
            selectImage.setEnabled(isFirstChecked);
            updateSubmitState();
        }

    }

    // 更新按钮颜色
    private void updateSubmitState() {
        // Needs photoAdapter and popButton, so it can run only after the dialog has been built.
        // canPrint becomes true when any item or the header is checked; with nothing checked it is
        // false and the button turns gray.
        ArrayList<PhotoItem> photoItems = photoAdapter.getItems();
        boolean one = false;
        for (int i = 0; i < photoItems.size(); i++) {
            one = one || photoItems.get(i).isChecked();
        }

        canPrint = one || isFirstChecked;

        if (canPrint) {
            popButton.setBackgroundResource(R.drawable.corner_blue);
        } else {
            popButton.setBackgroundResource(R.drawable.corner_gary);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
