/*
 * Lets the user place a text sticker over a picture, restyle it and send the result, which is
 * shown in a share dialog, copied into app folders and uploaded. onCreate reads the intent to
 * choose between a downloaded material (a DetailResponse) and a local file path, loads the picture
 * and adds a StickerView over it. It also wires up the input bar, the bottom menu and the config
 * pager. Text, color, background and font changes reach the sticker through EventBus handlers on
 * the main thread. Sending first checks a usage counter and unlock state in shared preferences. It
 * then renders a still image on the main thread, or a GIF frame by frame in an AsyncTask, from the
 * sticker's current matrix, layout and paints.
 */
package com.calvilor.sylario.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prinetix.lib.utils.ToastUtils;
import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.fhjln.fh.FHJManager;
import com.umeng.analytics.MobclickAgent;
import com.calvilor.sylario.R;
import com.calvilor.sylario.adapter.ConfigAdapter;
import com.calvilor.sylario.api.Config;
import com.calvilor.sylario.api.SylaRioAPi;
import com.calvilor.sylario.api.SylaRioService;
import com.calvilor.sylario.bean.common.Material;
import com.calvilor.sylario.bean.common.MaterialWord;
import com.calvilor.sylario.bean.enumbean.EditType;
import com.calvilor.sylario.bean.response.BaseResponse;
import com.calvilor.sylario.bean.response.DetailResponse;
import com.calvilor.sylario.event.ColorEvent;
import com.calvilor.sylario.event.Event;
import com.calvilor.sylario.event.EventType;
import com.calvilor.sylario.event.FontEvent;
import com.calvilor.sylario.gif.CommonUtil;
import com.calvilor.sylario.gif.GifHelper;
import com.calvilor.sylario.utils.BitmapUtils;
import com.calvilor.sylario.utils.CacheUtils;
import com.calvilor.sylario.utils.DeviceUtils;
import com.calvilor.sylario.utils.FileUtils;
import com.calvilor.sylario.utils.FontManager;
import com.calvilor.sylario.utils.ImageFormat;
import com.calvilor.sylario.utils.ImageLoader;
import com.calvilor.sylario.utils.KeyBoardUtils;
import com.calvilor.sylario.utils.SettingUtils;
import com.calvilor.sylario.utils.StatUtils;
import com.calvilor.sylario.utils.StringUtils;
import com.calvilor.sylario.widget.ActionBar;
import com.calvilor.sylario.widget.DotLoadingDialog;
import com.calvilor.sylario.widget.EditMask;
import com.calvilor.sylario.widget.EditTextBackEvent;
import com.calvilor.sylario.widget.NoScrollViewPager;
import com.calvilor.sylario.widget.RemoveTailDialog;
import com.calvilor.sylario.widget.ShareEditDialog;
import com.calvilor.sylario.widget.SquareLayout;
import com.calvilor.sylario.widget.UnlockDialog;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import me.isming.sticker.library.StickerView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Editor screen that overlays a draggable text sticker on a picture and renders the result to a
 * file. type NETWORK edits a material from a DetailResponse; type LOCAL edits a local file given by
 * path.
 */
public class EditActivity extends AppCompatActivity implements ActionBar.OnActionClickListener {
    @Bind(R.id.topbar)
    ActionBar topbar;
    @Bind(R.id.pic)
    ImageView pic;
    @Bind(R.id.bottomMenu)
    RadioGroup bottomMenu;
    /**
     * Not bound by ButterKnife; onCreate creates it and adds it to picContainer to fill the
     * container, so it only exists once onCreate passes the early finish check.
     */
    StickerView stickView;
    @Bind(R.id.configViewPager)
    NoScrollViewPager configViewPager;
    @Bind(R.id.wordsInput)
    EditTextBackEvent wordsInput;
    @Bind(R.id.sure)
    TextView sure;
    @Bind(R.id.input)
    LinearLayout input;
    @Bind(R.id.pic_container)
    SquareLayout picContainer;

    /**
     * Loading dialog shown while the GIF task runs; it is created near the end of onCreate, so it
     * stays null if onCreate finishes early.
     */
    DotLoadingDialog dialog;

    /**
     * Text applied to the sticker on SET_DEFAULT; in NETWORK mode onCreate replaces it with the
     * intent's "text" extra, which may be null.
     */
    String text = "快来装逼啊";

    String filePath;
    DetailResponse detailResponse;
    /**
     * Set only when an upload completes; from then on upload does nothing for the rest of this
     * activity's life.
     */
    boolean hasUpload;
    boolean hasSetText;
    /**
     * Chooses where getFilePath, getWords and getShareId take their data: NETWORK reads
     * detailResponse, LOCAL reads filePath and the default words.
     */
    int type = EditType.NETWORK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Binding has to run before topbar and the other @Bind fields are used below.
        ButterKnife.bind(this);
        // Registers the onEventMainThread handlers; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        topbar.setTitleText(getString(R.string.make_expression))
                .setLeftIcon(R.drawable.fanhui)
                .setRightText(getString(R.string.send))
                .setOnActionClickListener(this);
        // A missing "type" extra defaults to NETWORK, so only an explicit other value selects the
        // local-file path.
        if (getIntent().getIntExtra("type", EditType.NETWORK) == EditType.NETWORK) {
            detailResponse = getIntent().getParcelableExtra("data");
            text = getIntent().getStringExtra("text");
            type = EditType.NETWORK;
        } else {
            filePath = getIntent().getStringExtra("filepath");
            type = EditType.LOCAL;
        }

        // With neither a material nor a path there is no picture to edit, so the activity closes
        // before any view or the loading dialog is set up. In NETWORK mode filePath is never set,
        // so a null detailResponse always ends here.
        if(detailResponse==null&&TextUtils.isEmpty(filePath)){
            finish();
            return;
        }

        // Counts this open and may show the unlock dialog; the editor stays open either way.
        checkTime();

        // getFilePath dereferences detailResponse in NETWORK mode, which the check above
        // guarantees is non-null.
        ImageLoader.loadNoRoundCorner(getFilePath(), R.drawable.loading_detail, pic);
        stickView = new StickerView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        picContainer.addView(stickView, lp);
        // Starts with the fixed phrase even when an intent "text" was passed; that text is applied
        // only when an Event of type SET_DEFAULT arrives.
        stickView.setText("快来装逼啊");
        // Maps the four radio buttons to config pages 0 to 3; false switches pages without a
        // scroll animation.
        bottomMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.hotText:
                        configViewPager.setCurrentItem(0, false);
                        break;
                    case R.id.textColor:
                        configViewPager.setCurrentItem(1, false);
                        break;
                    case R.id.textBackground:
                        configViewPager.setCurrentItem(2, false);
                        break;
                    case R.id.textFont:
                        configViewPager.setCurrentItem(3, false);
                        break;
                }
            }
        });

        // The pager gets the material's own word list in NETWORK mode or the default_text array in
        // LOCAL mode.
        configViewPager.setAdapter(new ConfigAdapter(getSupportFragmentManager(), getWords()));
        // A limit of 3 keeps the three other pages alive beside the current one, so none of the
        // four pages is recreated when switching.
        configViewPager.setOffscreenPageLimit(3);


        wordsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box posts a single space rather than an empty word, so the sticker gets
                // a blank while the user clears the text.
                if (s.length() == 0) {
                    MaterialWord word = new MaterialWord();
                    word.setWord(" ");
                    // Each change posts a MaterialWord, which onEventMainThread(MaterialWord)
                    // applies to the sticker, so the sticker follows every keystroke.
                    EventBus.getDefault().post(word);
                } else {
                    MaterialWord word = new MaterialWord();
                    word.setWord(s.toString());
                    EventBus.getDefault().post(word);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        stickView.setOnEditListener(new StickerView.OnEditListener() {
            @Override
            public void onEdit() {
                // Tapping the sticker to edit opens the input bar with the sticker's current text
                // and the caret at the end. Setting that text fires the watcher above, which posts
                // the same text back to the sticker.
                KeyBoardUtils.openKeybord(wordsInput, EditActivity.this);
                input.setVisibility(View.VISIBLE);
                input.requestFocus();
                wordsInput.setText(stickView.getText());
                wordsInput.setSelection(wordsInput.getText().length());
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sticker already holds the typed text, so confirming only hides the keyboard
                // and the bar.
                KeyBoardUtils.closeKeybord(wordsInput, EditActivity.this);
                input.setVisibility(View.GONE);
            }
        });

        wordsInput.setOnEditTextImeBackListener(new EditTextBackEvent.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextBackEvent ctrl, String text) {
                // The IME back key only hides the input bar here; the sticker text stays as typed.
                input.setVisibility(View.GONE);
            }
        });
        input.setVisibility(View.GONE);
        dialog = new DotLoadingDialog(this);
        // The EditMask guide appears only on the first run; the flag is written before showing, so
        // it is not shown again even if this launch is cut short.
        if (!SettingUtils.getSharedPreferences(this, "showed_edit_mask", false)) {
            SettingUtils.setEditor(this, "showed_edit_mask", true);
            new EditMask(this).show();
        }
    }

    /**
     * Counts editor opens in the "time" preference up to 3. Stored values 0, 1 and 2 become 1, 2
     * and 3 without any check. Once 3 is stored the counter stops, and every later open calls
     * checkLock and shows UnlockDialog when locked.
     */
    private void checkTime() {
        int times=SettingUtils.getSharedPreferences(this,"time",0);
        if(times<3){
            SettingUtils.setEditor(this,"time",times+1);
        }else{
            if(!checkLock(detailResponse)){
                new UnlockDialog(this).show();
            }
        }
    }
    /**
     * Same gate as checkTime, applied to sending, but it never changes the counter. Below 3, or
     * when unlocked, it returns true; otherwise it shows UnlockDialog and returns false, and
     * onRightClick stops.
     */
    private boolean rightCheckTime(){
        boolean result=false;
        int times=SettingUtils.getSharedPreferences(this,"time",0);
        if(times>=3){
            if(!checkLock(detailResponse)){
                new UnlockDialog(this).show();
            }else{
                result=true;
            }
        }else{
            result=true;
        }
        return result;
    }
    /**
     * True when the global "unlock" preference is set or the material itself is unlocked.
     * detailResponse is never set in LOCAL mode, so a null dr counts as unlocked and local files
     * are never blocked.
     */
    private boolean checkLock(DetailResponse dr){
        boolean result;
        boolean unlock=SettingUtils.getSharedPreferences(this,"unlock",false);
        boolean unlockNETPic=dr==null?true:dr.getDetailResponse().getData().getItem().isUnlock();
        result=unlock||unlockNETPic;
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onMiddleClick() {

    }


    private String getFilePath() {
        // NETWORK uses the material's already downloaded picture file; both render paths and the
        // GIF task read their source from here.
        return type == EditType.NETWORK ? detailResponse.getPicFile().getAbsolutePath() : filePath;
    }

    private List<MaterialWord> getWords() {
        return type == EditType.NETWORK ? detailResponse.getDetailResponse().getData().getList() : getDefaultWords();
    }

    /**
     * Builds one MaterialWord per entry of the default_text array. Arrays.asList returns a
     * fixed-size list backed by the array, so adding or removing entries throws.
     */
    private List<MaterialWord> getDefaultWords() {
        String[] strings = getResources().getStringArray(R.array.default_text);
        MaterialWord[] words = new MaterialWord[strings.length];
        for (int i = 0; i < words.length; i++) {
            MaterialWord word = new MaterialWord();
            word.setWord(strings[i]);
            words[i] = word;
        }
        return Arrays.asList(words);
    }

    private String getShareId() {
        // Item id sent with the upload; LOCAL edits have no material and send "0".
        return type == EditType.NETWORK ? String.valueOf(detailResponse.getDetailResponse().getData().getItem().getId()) : String.valueOf(0);
    }


    public void onEventMainThread(Event event) {
        // Only SET_DEFAULT is handled. A null intent text is skipped, so the sticker keeps its
        // starting phrase.
        switch (event.getType()) {
            case EventType.SET_DEFAULT:
                if (text != null)
                    stickView.setText(text);
        }
    }

    public void onEventMainThread(MaterialWord word) {
        // Applies words from the input box's watcher and from any other poster of MaterialWord; a
        // null event is ignored.
        if (word != null)
            stickView.setText(word.getWord());

    }

    public void onEventMainThread(ColorEvent colorEvent) {
        // TEXT_COLOR sets the glyph color and TEXT_BACKGROUND sets the fill behind the text; other
        // types are ignored.
        switch (colorEvent.getType()) {
            case EventType.TEXT_COLOR:
                stickView.setTextColor(colorEvent.getColor());
                break;
            case EventType.TEXT_BACKGROUND:
                stickView.setTextBackgroundColor(colorEvent.getColor());
                break;
        }
    }

    public void onEventMainThread(FontEvent fontEvent) {
        Typeface typeface = null;
        // Only TEXT_FONT changes the font. A position outside 0..3 leaves typeface null, which is
        // still passed to the sticker.
        switch (fontEvent.getType()) {
            case EventType.TEXT_FONT:
                switch (fontEvent.getPosition()) {
                    case 0:
                        typeface = FontManager.getYahei(this);
                        break;
                    case 1:
                        typeface = FontManager.getXingkai(this);
                        break;
                    case 2:
                        typeface = FontManager.getLemiao(this);
                        break;
                    case 3:
                        typeface = FontManager.getHeilizhi(this);
                        break;
                }
                stickView.setTextFont(typeface);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page timing: onPageStart here pairs with onPageEnd in onPause for this class's
        // simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to this finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Renders the sticker onto a still image, saves it to the "sylario" folder and returns the saved
     * path, or null when the source cannot be decoded.
     */
    private String compress(Matrix matrix, StaticLayout staticLayout, TextPaint paint) {
        // A null decode (missing or unreadable file) ends here with null, which onRightClick
        // reports as error_compress.
        Bitmap sourceBitmap = BitmapFactory.decodeFile(getFilePath());
        if (sourceBitmap == null) return null;
        float scaleX = sourceBitmap.getWidth();
        float scaleY = sourceBitmap.getHeight();
        // The sticker's matrix is copied so postScale does not change the live sticker transform.
        Matrix matrix1 = new Matrix(matrix);
        // Maps the sticker's screen coordinates onto source pixels. Both factors divide by the
        // screen width, so a 1080-px-wide screen and a 540×540 source give a scale of 0.5 on each
        // axis.
        matrix1.postScale(scaleX / BitmapUtils.getScreenSize()[0], scaleY / BitmapUtils.getScreenSize()[0]);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(120);
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        // BitmapFactory returns an immutable bitmap by default, so a mutable copy is made for the
        // canvas to draw on.
        Bitmap newBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, p);
        int x = 0, y = 0;
        int rectWidth = staticLayout.getWidth();
        int rectHeight = staticLayout.getHeight();
        // The background rectangle spans the text layout's own size at the origin; after concat it
        // lands where the sticker sits, scaled to the source.
        RectF textRect = new RectF(x, y, rectWidth, rectHeight);
        canvas.save();
        canvas.concat(matrix1);
        // paint is the sticker's border paint, so the text background is drawn before the text.
        canvas.drawRect(textRect, paint);
        // First pass: the sticker's text paint becomes a white 24-px stroke at size 120, and the
        // layout draws the outline.
        stickView.getTextPaint().setStyle(Paint.Style.STROKE);
        stickView.getTextPaint().setColor(Color.WHITE);
        stickView.getTextPaint().setTextSize(120);
        stickView.getTextPaint().setStrokeWidth(24);
        staticLayout.draw(canvas);
        // Second pass fills the glyphs in the sticker's color over the white outline. The paint is
        // left with fill style, stroke width 8 and text size 120 after return.
        stickView.getTextPaint().setStyle(Paint.Style.FILL);
        stickView.getTextPaint().setColor(stickView.getColor());
        stickView.getTextPaint().setStrokeWidth(8);
        staticLayout.draw(canvas);
        canvas.restore();
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // The file name is the current millisecond time plus the source's format name, and
        // getFileFormat picks the encoder from the same source file.
        return BitmapUtils.saveToSdCard(this, newBitmap,
                "sylario", System.currentTimeMillis() + "." + ImageFormat.getImageFormatWithDefault(new File(getFilePath())), getFileFormat(new File(getFilePath())));
    }

    public Bitmap.CompressFormat getFileFormat(File file) {
        // Only FORMAT_PNG is saved as PNG; every other format is encoded as JPEG.
        if (ImageFormat.getImageFormatWithDefault(file).equals(ImageFormat.FORMAT_NAMES[ImageFormat.FORMAT_PNG])) {
            return Bitmap.CompressFormat.PNG;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * Writes the bytes to fileName inside filePath, creating missing folders, and returns the
     * file, or null when any step throws. An existing file of that name is overwritten.
     */
    public static File getFile(byte[] bfile, String filePath, String fileName) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            File dir = new File(filePath);
            //判断文件目录是否存在
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(filePath, fileName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bfile);
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            // Closing bos flushes the buffered bytes into fos; closing fos afterwards has no
            // further effect once bos has closed it.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file;
    }


    /**
     * Encodes every decoded frame, with the sticker drawn on it, into one GIF in memory and
     * returns its bytes. setRepeat(0) makes the GIF loop endlessly, and each frame keeps its
     * source delay.
     */
    private byte[] compress(GifHelper.GifFrame[] frames, Matrix matrix
            , String text, StaticLayout staticLayout
            , TextPaint paint, TextPaint textPaint) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(bos);
        encoder.setRepeat(0);
        // One copy is shared by all frames; combineBitmap scales its own copy, so every frame
        // starts from the same unscaled transform.
        Matrix matrix1 = new Matrix(matrix);
        for (GifHelper.GifFrame frame : frames) {
            Bitmap image = frame.image;
            encoder.setDelay(frame.delay);
            encoder.addFrame(combineBitmap(image, matrix1
                    , staticLayout, paint, textPaint));
        }
        encoder.finish();
        return bos.toByteArray();
    }

    /**
     * Same overlay as the still-image compress, but it returns the bitmap instead of saving it,
     * and styles textPaint in place of the sticker's paint.
     */
    public Bitmap combineBitmap(Bitmap bitmap, Matrix matrix, StaticLayout staticLayout, TextPaint paint, TextPaint textPaint) {
        int scaleX = bitmap.getWidth();
        int scaleY = bitmap.getHeight();
        Matrix matrix1 = new Matrix(matrix);
        // The float cast keeps the division from truncating: a 240-px frame on a 1080-px screen
        // gives about 0.22 rather than 0.
        matrix1.postScale(scaleX / (float) BitmapUtils.getScreenSize()[0], scaleY / (float) BitmapUtils.getScreenSize()[0]);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(120);
        // Frames may be immutable, so the overlay is drawn on a mutable copy and the decoded frame
        // is left as it was.
        Bitmap newBitmap = bitmap.copy(bitmap.getConfig(), true);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bitmap, 0, 0, p);
        int x = 0, y = 0;
        int rectWidth = staticLayout.getWidth();
        int rectHeight = staticLayout.getHeight();
        RectF textRect = new RectF(x, y, rectWidth, rectHeight);
        canvas.save();
        canvas.concat(matrix1);
        canvas.drawRect(textRect, paint);
        // Same two passes as the still path, but on the textPaint argument, which onRightClick
        // takes from stickView.getTextPaint(); text size is set after stroke width here, with the
        // same result.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(24);
        textPaint.setTextSize(120);
        staticLayout.draw(canvas);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(stickView.getColor());
        textPaint.setStrokeWidth(8);
        staticLayout.draw(canvas);
        canvas.restore();
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return newBitmap;
    }

    @Override
    public void onLeftClick() {
        // Leaves without rendering or uploading anything.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The first back closes an open input bar and its keyboard; only a second back leaves the
        // screen.
        if (input.getVisibility() == View.VISIBLE) {
            input.setVisibility(View.GONE);
            KeyBoardUtils.closeKeybord(wordsInput, this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRightClick() {
        // Sending is blocked after three opens unless the picture is unlocked; the dialog has
        // already been shown by then.
        if(!rightCheckTime()){
            return;
        }
        StatUtils.onEvent(this, "CREATE_BQ");
        final String path;
        // Branches on detailResponse instead of type; the two agree, since detailResponse is set
        // only in NETWORK mode and a null one ends onCreate.
        if (detailResponse != null) {
            final Material material = detailResponse.getDetailResponse().getData().getItem();
            // Non-JPG materials go to the GIF task off the main thread; JPG materials, like local
            // files, are rendered here on the main thread.
            if (material.isJpg()) {
                path = compress(stickView.getImgMatrix(), stickView.getStaticLayout(), stickView.getTextBorderPaint());
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.showLongToast(this, R.string.error_compress);
                } else {
                    // On the very first send RemoveTailDialog appears, and the result is handled
                    // only when it is dismissed. The flag is stored then, so later sends go
                    // straight to handling.
                    if (!SettingUtils.getSharedPreferences(this, "first_into_edit_activity", false)) {
                        new RemoveTailDialog(EditActivity.this).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                SettingUtils.setEditor(EditActivity.this, "first_into_edit_activity", true);
                                handleCompressResult(material, path);
                            }
                        }).show();
                    }else{
                        handleCompressResult(material, path);
                    }
                }
            } else {
                // The sticker's matrix, text, layout and paints are taken now on the main thread
                // and handed to the task.
                new DownloadTileToCacheTask(stickView.getImgMatrix(), stickView.getText(), stickView.getStaticLayout(), stickView.getTextBorderPaint(), stickView.getTextPaint()).execute();

            }
        } else {
            // Local files always go through the still-image path, whatever their format.
            path = compress(stickView.getImgMatrix(), stickView.getStaticLayout(), stickView.getTextBorderPaint());
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showLongToast(this, R.string.error_compress);
            } else {
                if (!SettingUtils.getSharedPreferences(this, "first_into_edit_activity", false)) {
                    new RemoveTailDialog(EditActivity.this).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            SettingUtils.setEditor(EditActivity.this, "first_into_edit_activity", true);
                            handleLocalCompressResult(path);
                        }
                    }).show();
                }else{
                    handleLocalCompressResult(path);
                }
            }
        }
    }

    private void handleLocalCompressResult(String path) {

        // Shows the share dialog as PNG or JPG by the rendered file's format, copies the file into
        // MAKE_PATH and SEND_PATH, then uploads it with the id from getShareId.
        File makeFile = new File(path);
        if (ImageFormat.getImageFormatWithDefault(makeFile).equals(ImageFormat.FORMAT_NAMES[ImageFormat.FORMAT_PNG])) {
            new ShareEditDialog(this, makeFile, ShareEditDialog.PNG).show();
        } else {
            new ShareEditDialog(this, makeFile, ShareEditDialog.JPG).show();
        }

        // Copies are named by the MD5 of the rendered path; each render gets a new timestamped
        // path, so each send adds new copies.
        FileUtils.copyFile(makeFile, Config.MAKE_PATH + File.separator + StringUtils.md5(makeFile.getAbsolutePath()));

        FileUtils.copyFile(makeFile, Config.SEND_PATH + File.separator + StringUtils.md5(makeFile.getAbsolutePath()));

        upload(DeviceUtils.getImei(this), getShareId(), stickView.getText(), new File(path));
    }

    private void handleCompressResult(Material material, String path) {

        // Same steps as handleLocalCompressResult, except that the uploaded item id comes from the
        // material itself.
        File makeFile = new File(path);
        if (ImageFormat.getImageFormatWithDefault(makeFile).equals(ImageFormat.FORMAT_NAMES[ImageFormat.FORMAT_PNG])) {
            new ShareEditDialog(this, makeFile, ShareEditDialog.PNG).show();
        } else {
            new ShareEditDialog(this, makeFile, ShareEditDialog.JPG).show();
        }

        FileUtils.copyFile(makeFile, Config.MAKE_PATH + File.separator + StringUtils.md5(makeFile.getAbsolutePath()));

        FileUtils.copyFile(makeFile, Config.SEND_PATH + File.separator + StringUtils.md5(makeFile.getAbsolutePath()));

        upload(DeviceUtils.getImei(this), String.valueOf(material.getId()), stickView.getText(), new File(path));

    }

    private void upload(String uuid, String itemId, String word, File file) {
        // The multipart form carries device id, item id, sticker text and the rendered file under
        // "uploadFile".
        if (!hasUpload) {
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("uuid", uuid)
                    .addFormDataPart("itemId", itemId)
                    .addFormDataPart("word", word)
                    .addFormDataPart("uploadFile", file.getName(), requestFile)
                    .build();
            // Runs on the io scheduler and reports on the main thread. onError and onNext ignore
            // the result, so a failed upload is silent and leaves hasUpload false for a later send
            // to retry.
            SylaRioAPi.getService(SylaRioService.class)
                    .upload(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse>() {
                        @Override
                        public void onCompleted() {
                            hasUpload = true;
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(BaseResponse baseResponse) {

                        }
                    });
        }
    }


    /**
     * Renders a GIF material off the main thread and writes it to the cache as share.gif,
     * replacing any earlier one.
     */
    private class DownloadTileToCacheTask extends AsyncTask<Void, Void, File> {

        Matrix matrix;
        String text;
        StaticLayout staticLayout;
        TextPaint paint;
        TextPaint textPaint;

        public DownloadTileToCacheTask(Matrix matrix, String text
                , StaticLayout staticLayout, TextPaint paint, TextPaint textPaint) {
            this.matrix = matrix;
            this.text = text;
            this.staticLayout = staticLayout;
            this.paint = paint;
            this.textPaint = textPaint;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog covers the whole decode and encode and is dismissed first thing
            // in onPostExecute.
            dialog.show();
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            dialog.dismiss();
            // A null file means decoding, encoding or writing failed in doInBackground.
            if (file != null && file.exists()) {
                // isDestroyed exists only from API 17, so older devices rely on isFinishing alone;
                // nothing is shown or copied for a closing activity.
                if (!isFinishing() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !isDestroyed() : true)) {
                    new ShareEditDialog(EditActivity.this, file, ShareEditDialog.GIF).show();
                    // Unlike the still path, the GIF is copied only into MAKE_PATH.
                    FileUtils.copyFile(file, Config.MAKE_PATH + File.separator + StringUtils.md5(file.getAbsolutePath()));
                    upload(DeviceUtils.getImei(EditActivity.this), getShareId(), stickView.getText(), file);
                }
            } else {
                ToastUtils.showLongToast(EditActivity.this, R.string.error_compress);
            }
        }

        @Override
        protected File doInBackground(Void... params) {
            File file = new File(getFilePath());
            File destFile = null;
            try {
                InputStream is = new FileInputStream(file);
                // GifDecoder.read closes the stream once it has read it. Any read or encode error
                // leaves null, and onPostExecute shows the error.
                GifHelper.GifFrame[] frames = CommonUtil.getGif(is);
                byte[] bytes = compress(frames, matrix, text, staticLayout, paint, textPaint);
                // Written to the "sylario" cache directory under a fixed name, so the share dialog
                // always receives the newest render.
                destFile = getFile(bytes, CacheUtils.getCacheDirectory(EditActivity.this, true, "sylario").getAbsolutePath(), "share.gif");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return destFile;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When FHJManager.inspect() returns true, the back key-down is consumed here and the
        // key-up handler below decides the outcome.
        return (keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect()) ? true : super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key-up result then comes from FHJManager.onBackPress() instead of the
        // activity's normal handling.
        return (keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect()) ? FHJManager.onBackPress() : super.onKeyUp(keyCode, event);
    }
}
