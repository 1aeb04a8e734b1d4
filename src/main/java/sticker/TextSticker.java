package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * A text sticker: the text laid out over a background drawable, the sticker sized to its text.
 * Every change that alters the text's size lays it out again, keeping the sticker's centre.
 */
public class TextSticker extends Sticker {
    private static final int PADDING_DP = 12;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final DisplayMetrics metrics;
    private final int padding;
    private Drawable drawable;
    private StaticLayout layout;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private String text = "";
    private Typeface typeface = Typeface.DEFAULT;
    private int style = Typeface.NORMAL;
    private float textSize = 40;
    private int textAlpha = 255;
    private int shadow;
    private int width;
    private int height;

    public TextSticker(Context context) {
        metrics = context.getResources().getDisplayMetrics();
        // Converted once from dp. For example, density 2.5 gives 30 px of padding on each side.
        padding = (int) (PADDING_DP * metrics.density);
        textPaint.setColor(Color.BLACK);
        // applyStyle also lays the text out, so width and height are set before the first draw.
        applyStyle();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        resizeText();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        resizeText();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        // setColor replaces the alpha with the colour's own, so the stored opacity is applied
        // again afterwards.
        textPaint.setAlpha(textAlpha);
    }

    /** Opacity of the text, 0..255; kept when the colour changes. */
    public void setTextAlpha(int alpha) {
        textAlpha = alpha;
        textPaint.setAlpha(alpha);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        applyStyle();
    }

    public float getTextSize() {
        return textSize;
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        textSize = size;
        resizeText();
    }

    public int getShadow() {
        return shadow;
    }

    /** Shadow blur radius in pixels, offset down-right by half of it; 0 removes the shadow. */
    public void setShadow(int radius) {
        shadow = radius;
        if (radius > 0) {
            // For example, radius 8 blurs 8 px and offsets the shadow 4 px right and 4 px down.
            textPaint.setShadowLayer(radius, radius / 2f, radius / 2f, Color.DKGRAY);
        } else {
            textPaint.clearShadowLayer();
        }
    }

    public void toggleBold() {
        // XOR flips only the bold bit, so bold and italic combine into BOLD_ITALIC and toggle
        // independently.
        style ^= Typeface.BOLD;
        applyStyle();
    }

    public void toggleItalic() {
        style ^= Typeface.ITALIC;
        applyStyle();
    }

    public void toggleUnderline() {
        textPaint.setUnderlineText(!textPaint.isUnderlineText());
    }

    /** Uses the typeface's own bold/italic face, faking the ones it lacks as TextView does. */
    private void applyStyle() {
        Typeface styled = Typeface.create(typeface, style);
        // These are the requested style bits the created face lacks. For example, asking for
        // BOLD_ITALIC and getting a bold face leaves ITALIC missing, which is then faked with
        // skew.
        int missing = style & ~styled.getStyle();
        textPaint.setTypeface(styled);
        textPaint.setFakeBoldText((missing & Typeface.BOLD) != 0);
        // A negative skew slants the glyph tops to the right, as a fake italic.
        textPaint.setTextSkewX((missing & Typeface.ITALIC) != 0 ? -0.25f : 0);
        resizeText();
    }

    /** Lays the text out again and sizes the sticker to it, at most the screen's width. */
    @SuppressWarnings("deprecation")
    public void resizeText() {
        // sp is converted on each layout, so it follows the display's font scale and any new
        // textSize.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, metrics));
        int lineWidth = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
        // Capped at the screen width minus padding so long text wraps. The floor of 1 keeps
        // StaticLayout's width positive when the text measures 0, as empty text does.
        lineWidth = Math.max(1, Math.min(lineWidth, metrics.widthPixels - 2 * padding));
        layout = new StaticLayout(text, textPaint, lineWidth, alignment, 1f, 0f, false);
        int oldWidth = width;
        int oldHeight = height;
        width = lineWidth + 2 * padding;
        height = layout.getHeight() + 2 * padding;
        // Skipped on the first layout, when there is no old size yet. Later layouts shift by half
        // the size change to keep the centre fixed; for example, 100 to 140 wide shifts x by -20.
        if (oldWidth > 0) {
            getMatrix().preTranslate((oldWidth - width) / 2f, (oldHeight - height) / 2f);
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        // The background fills the whole box, while the text is drawn inside the padding.
        canvas.translate(padding, padding);
        layout.draw(canvas);
    }
}
