/*
 * Draws a 200x80 picture of four random characters with four random lines over them, and keeps
 * those characters so getCode can return them afterwards. getInstance hands out one shared object,
 * so getBitmap and getCode share a single code field, and each getBitmap call replaces the
 * previous code.
 */
package app.storage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码: each getBitmap draws a new random 4-character code, which getCode then returns.
 */
public class CaptchaUtils {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int LINE_COUNT = 4;

    private static CaptchaUtils instance;

    private final Random random = new Random();
    /**
     * Empty until the first getBitmap call.
     */
    private String code = "";

    public static CaptchaUtils getInstance() {
        if (instance == null) {
            instance = new CaptchaUtils();
        }
        return instance;
    }

    public Bitmap getBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        // The width is split into CODE_LENGTH + 1 steps: 200 / 5 = 40, so characters start at x =
        // 20, 60, 100 and 140 on the baseline y = 80 * 0.7 = 56.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            // save and restore limit each rotation (-15 to 14 degrees about that character's own
            // start point) to that one character.
            canvas.save();
            float x = step * (i + 0.5f);
            float y = HEIGHT * 0.7f;
            canvas.rotate(random.nextInt(30) - 15, x, y);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
            canvas.restore();
        }
        // 干扰线
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    /**
     * Each channel stays below 160, so text and lines are darker than the 238 grey background.
     */
    private int randomColor() {
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
