/*
 * Shows the user's profile screen and lets the user replace the avatar. Tapping the avatar opens a
 * dialog that offers the gallery or the camera. onActivityResult turns the returned image into a
 * circular bitmap, saves it to external storage, shows it and stores it as a base64 data URI in
 * imgBase64. gettouxiang posts that string, and a successful reply goes through handler, which
 * builds header_url from the returned key and calls getgerenxinxi. getgerenxinxi sends the profile
 * as a PUT with values read from preferences in initView, and a successful PUT reaches mhandler,
 * which shows the success toast.
 */
package com.example.fragmenttabhostviewpager.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.fragmenttabhostviewpager.EltieApplication;
import com.example.fragmenttabhostviewpager.R;
import com.example.fragmenttabhostviewpager.bean.TransferParameter;
import com.example.fragmenttabhostviewpager.http.SyncHttp;
import com.example.fragmenttabhostviewpager.utils.DensityUtil;
import com.example.fragmenttabhostviewpager.utils.MyConst;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息界面，主要实现了 个人的信息头像。和用户名 手机号
 */
public class GeRenActivity extends BaseActivity {
    /**
     * Shows the avatar; tapping it opens the source dialog, and it receives the new circular
     * bitmap before the upload reply arrives.
     */
    private ImageView pe_head_image;
    private TextView phone;
    private TextView textView10;
    /**
     * Data URI of the chosen avatar, set in onActivityResult just before gettouxiang reads it;
     * null until an image is picked.
     */
    private  String imgBase64;
    /**
     * Set by handler from the upload reply's key and then sent by getgerenxinxi, so in this class
     * the profile PUT runs only after an upload has succeeded.
     */
    private String header_url;
    /**
     * This field and the next two are loaded from the "god" preferences in initView and sent back
     * unchanged in the profile PUT; each is an empty string if its key is absent.
     */
    private  String mobile_phone;
    private  String name;
    private  String register_bus_id;
    /**
     * Absolute path of the last saved avatar file, also stored under "path" in the imagefile
     * preferences.
     */
    private String pathabsolute;
    /**
     * Created on the main thread, so handleMessage runs there. It parses the upload payload as a
     * JSON map, appends its key value to the image host base to form header_url, then starts the
     * profile PUT.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Gson gson = new Gson();
            Map<String, Object> result = gson.fromJson((String) msg.obj, new
                    TypeToken<Map<String, Object>>() {
                    }.getType());
            header_url = "http://images.shop.example/" + result.get("key");
            getgerenxinxi();
        }
    };
    /**
     * Receives only successful profile PUT replies and shows the success toast; the message
     * payload is not read.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(GeRenActivity.this, "上传成功", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Only the avatar id is handled; its dialog maps the positive button to a gallery pick and the
     * negative button to camera capture, both through dialoglistener.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pe_head_image:
                    AlertDialog.Builder builder = new AlertDialog.Builder(GeRenActivity.this);
                    builder.setTitle("选择头像");
                    builder.setPositiveButton("从本地上传", dialoglistener);
                    builder.setNegativeButton("拍照上传", dialoglistener);
                    builder.create();
                    builder.show();
                    break;

            }
        }
    };
    /**
     * Loads the avatar through Universal Image Loader. The placeholder drawable is shown while
     * loading, on failure, and for an empty URL such as the "" default from preferences. Images
     * are cached in memory and on disk, RGB_565 uses two bytes per pixel instead of four, and the
     * corner radius is 40dp converted to pixels for the screen density.
     */
    public void ImageSet(String imgurl, ImageView img_headPhoto) {
        @SuppressWarnings("deprecation")
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.iv_user_photo) // 设置图片下载期间显示的图片
                .showImageOnFail(R.drawable.iv_user_photo) // 设置图片加载/解码过程中错误时候显示的图片
                .showImageForEmptyUri(R.drawable.iv_user_photo) // 设置图片Uri为空的时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(this, 40))) // 是否设置为圆角，弧度为多少
                .build(); // 构建完成
        ImageLoader.getInstance().displayImage(
                imgurl, img_headPhoto, options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gerenactivity);
        initView();
    }

    /**
     * Wires the avatar click, reads the stored avatar URL and profile fields from the "god"
     * preferences, shows the avatar and sets up the title bar; both labels are filled from
     * MyConst.getACCOUNT().
     */
    private void initView() {
        pe_head_image = (ImageView) findViewById(R.id.pe_head_image);
        pe_head_image.setOnClickListener(listener);
        SharedPreferences sharedPreferences = EltieApplication.getInstance().getSharedPreferences("god", Context.MODE_PRIVATE);
        String touxiang = sharedPreferences.getString("touxiang", "");
        mobile_phone = sharedPreferences.getString("mobile_phone", "");
        name = sharedPreferences.getString("name", "");
        register_bus_id = sharedPreferences.getString("register_bus_id", "");
        ImageSet(touxiang, pe_head_image);
        initTitleBar();
        textView10 = (TextView) findViewById(R.id.textView10);
        textView10.setText("用户名(不可修改)" + MyConst.getACCOUNT());
        phone = (TextView) findViewById(R.id.phone);
        phone.setText("手机" + MyConst.getACCOUNT());
    }
    private void initTitleBar() {
        TextView tv_title_back = (TextView) findViewById(R.id.tv_title_back);
        tv_title_back.setVisibility(View.VISIBLE);
        TextView tv_title_title = (TextView) findViewById(R.id.tv_title_title);
        tv_title_title.setText("个人信息");
        // Back opens MainActivity with fragid set to 1 and finishes this screen, so it does not
        // stay on the back stack under MainActivity.
        tv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent=new Intent(GeRenActivity.this, MainActivity.class);
                intent.putExtra("fragid",1);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * Posts imgBase64 as img_base64 with an empty header map. A reply that does not start with {
     * counts as failure, as does one whose TransferParameter type is not json, a Volley error or
     * no network; each shows the 失败 toast. Only a json reply forwards its string payload to
     * handler.
     */
    public void gettouxiang(){
        Map<String,String> params=new HashMap<String,String>();
        Map<String,String> map=new HashMap<String,String>();
        params.put("img_base64",imgBase64);
        SyncHttp.getInstance(GeRenActivity.this).sendPost("http://api.shop.example/file/upload/image/base64", params, map, new SyncHttp.Ivolley() {
            @Override
            public void response(String response) {
                System.out.println(response);
                Message msg = new Message();
                if (!response.startsWith("{")) {
                    msg.what = 505;
                    Toast.makeText(GeRenActivity.this, "失败", Toast.LENGTH_LONG).show();
                } else {
                    Gson gson = new Gson();
                    TransferParameter info = gson.fromJson(response, TransferParameter.class);
                    if (info.getType().equals("json")) {
                        msg.obj = info.getToString();
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(GeRenActivity.this, "失败", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void errorResponse(VolleyError error) {
                Toast.makeText(GeRenActivity.this, "失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void noWifi() {
                Toast.makeText(GeRenActivity.this, "失败", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Sends the profile as a PUT with the new header_url, the stored phone, name and
     * register_bus_id, and empty strings for the remaining fields. Reply handling matches
     * gettouxiang, except that success goes to mhandler and ends the chain.
     */
    public void getgerenxinxi(){
        Map<String,String> params=new HashMap<String,String>();
        Map<String,String> map=new HashMap<String,String>();
        params.put("header_url",header_url);
        params.put("mobile_phone",mobile_phone);
        params.put("name",name);
        params.put("register_bus_id",register_bus_id);
        params.put("real_name","");
        params.put("nick_name","");
        params.put("id_card","");
        params.put("alipay","");
        params.put("weixin_unionid","");
        SyncHttp.getInstance(GeRenActivity.this).sendPut("http://api.shop.example/user/info", params, map, new SyncHttp.Ivolley() {
            @Override
            public void response(String response) {
                System.out.println(response);
                Message msg = new Message();
                if (!response.startsWith("{")) {
                    msg.what = 505;
                    Toast.makeText(GeRenActivity.this, "失败", Toast.LENGTH_LONG).show();
                } else {
                    Gson gson = new Gson();
                    TransferParameter info = gson.fromJson(response, TransferParameter.class);
                    if (info.getType().equals("json")) {
                        msg.obj = info.getToString();
                        mhandler.sendMessage(msg);
                    } else {
                        Toast.makeText(GeRenActivity.this, "失败", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void errorResponse(VolleyError error) {
                Toast.makeText(GeRenActivity.this, "失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void noWifi() {
                Toast.makeText(GeRenActivity.this, "失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * No ids are handled here; the avatar click goes through the listener field set in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;

        }
    }
    /**
     * Encodes the bitmap as JPEG at quality 100 and returns it as base64 with NO_WRAP, so the
     * string has no line breaks and can follow the data URI prefix directly. A null bitmap, or an
     * IOException before encoding, yields null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Request codes that let onActivityResult tell a gallery result (1) from a camera result (2).
     */
    private final int IMAGEREQUESTCODE = 1;
    private final int PHOTOREQUESTCODE = 2;

    /**
     * Negative starts the camera with IMAGE_CAPTURE and no output URI, so the photo comes back as
     * a small bitmap in the data extra. Positive opens a picker over external images, which
     * returns a content URI.
     */
    private DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    Intent photoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    startActivityForResult(photoIntent, PHOTOREQUESTCODE);

                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    Intent imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(imageIntent, IMAGEREQUESTCODE);
                    break;
            }
        }
    };

    /**
     * Both branches skip cancelled results and a null intent, then run the same pipeline: make a
     * circular, resized bitmap, save it, build the data URI, show it and upload it. imgBase64 must
     * be assigned before gettouxiang because the upload reads that field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == IMAGEREQUESTCODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The picked URI is resolved to a file path through the MediaStore DATA
                    // column, and the full-size file is decoded from that path.
                    Uri selectedImage = data.getData();
                    Cursor cursor = GeRenActivity.this.getContentResolver().query(
                            selectedImage, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    cursor.moveToFirst();
                    String imagePath = cursor.getString(0);
                    cursor.close();
                    Bitmap bit = BitmapFactory.decodeFile(imagePath);
                    Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight());
                    bit = getRoundedCornerBitmap(getResources(), bit);
                    saveBitmap(bit);
                    imgBase64 = "data:image/jpeg;base64,"+bitmapToBase64(bit);
                    pe_head_image.setImageBitmap(bit);
                    // 完成将bitmap转化成对应的base64编码bas64,拿着bas64去请求网络就行，
                    gettouxiang();
                }
            }
        }
        if (requestCode == PHOTOREQUESTCODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // The camera thumbnail is read from the data extra rather than from a file.
                    Bitmap bit = (Bitmap) bundle.get("data");
                    bit = getRoundedCornerBitmap(getResources(), bit);
                    saveBitmap(bit);

                    imgBase64 = "data:image/jpeg;base64,"+bitmapToBase64(bit);
                    System.out.println(imgBase64);
                    pe_head_image.setImageBitmap(bit);
                    gettouxiang();
                }
            }
        }
    }


    /**
     * Crops a square of the shorter side from the top-left and masks it to a circle. For 1080x1920
     * the side is 1080, rect is (0,0,1080,1080) and roundPx is 540, so the rounded rectangle drawn
     * is a full circle. The result is then scaled to the pixel size of the iv_user_photo drawable.
     */
    public static Bitmap getRoundedCornerBitmap(Resources res, Bitmap bitmap) {
        Bitmap load = BitmapFactory.decodeResource(res, R.drawable.iv_user_photo);//最终结束后显示图片
        //原图片的宽高
        int bitmapImgWidth = bitmap.getWidth();//eg:1080
        int bitmapImgHeight = bitmap.getHeight();//eg:1920
        Bitmap output;
        // Both sides are set to the shorter one, so the output is square.
        if (bitmapImgWidth > bitmapImgHeight) {
            bitmapImgWidth = bitmapImgHeight;
        } else {
            bitmapImgHeight = bitmapImgWidth;
        }
        output = Bitmap.createBitmap(bitmapImgWidth, bitmapImgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmapImgWidth, bitmapImgHeight);
        final RectF rectF = new RectF(rect);
        final float roundPx ;
        // After the squaring above, width equals height, so the else branch supplies roundPx;
        // integer division drops the half pixel for odd sides, for example 1081 gives 540.
        if (bitmapImgWidth > bitmapImgHeight) {
            roundPx = bitmapImgHeight/2;
        } else {
            roundPx = bitmapImgWidth/2;
        }

        paint.setAntiAlias(true);
        // Clears the canvas to transparent so the area outside the circle stays see-through in the
        // ARGB_8888 output.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // With SRC_IN the bitmap is kept only where the circle's pixels already exist. Using the
        // same rect as source and destination takes the top-left square at 1:1.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return zoomImage(output, load.getWidth(), load.getHeight());
    }
    /**
     * Resizes with a matrix whose scale factors are the target size over the current size; for
     * example, 1080 to 120 gives about 0.111 on that axis. Width and height scale independently,
     * so a non-square target stretches the image, and createBitmap applies the matrix with
     * filtering on.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }
    /**
     * Writes the bitmap as a JPEG into an imagefile folder at the external storage root, creating
     * the folder when it is absent. The bitmap passes through getRoundedCornerBitmap again before
     * compressing. Returns the compress result, or false when storage is not mounted or an
     * IOException occurs; the path is recorded unless an IOException occurs.
     */
    public boolean saveBitmap(Bitmap bitmap) {

        boolean flag = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //拿到sd卡目录
            File dcimFile = Environment.getExternalStorageDirectory();
            //拿到imagefile的目录
            File xImageFile = new File(dcimFile, "imagefile");
            if (!xImageFile.exists()) {
                //创建该目录
                xImageFile.mkdirs();
            }

            //创建当前系统时间
            Date date = new Date();
            // The name has one-second resolution, so two saves within the same second use the same
            // name and the later file replaces the earlier one.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String filename = simpleDateFormat.format(date) + ".jpg";

            //在该目录下创建文件
            File file = new File(xImageFile, filename);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);

                Bitmap bit = getRoundedCornerBitmap(getResources(), bitmap);
                flag = bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                 /*
                 * 注意compress：* CompressFormat：压缩格式，PNG，JPEG， WEBP三种。* Quality：图片压缩后的质量，0～100。
                 * Stream：将Bitmap压缩到指定的输出流。* 结果：如果成功压缩到指定的流，则返回true。
                 */
                pathabsolute=file.getAbsolutePath();
                SharedPreferences share=getSharedPreferences("imagefile",MODE_PRIVATE);
                SharedPreferences.Editor edit=share.edit();
                edit.putString("path",pathabsolute);
                edit.commit();//让数据立即生效
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(GeRenActivity.this, "sdk不可用", Toast.LENGTH_LONG).show();
        }

        return flag;

    }


}
