// Stands in for the outside map service's map view (tiles drawn around a position, with a marker on
// it), which is not served here. It draws a plain background, a marker in its middle and the
// coordinates of the position it is given.
package stubmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Locale;

public class PositionMapView extends View {

    private final double mLatitude;
    private final double mLongitude;
    private final String mLabel;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PositionMapView(Context context, double latitude, double longitude) {
        super(context);
        mLatitude = latitude;
        mLongitude = longitude;
        mLabel = String.format(Locale.US, "%.5f, %.5f", latitude, longitude);
        setContentDescription(mLabel);
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        canvas.drawColor(Color.rgb(0xe8, 0xee, 0xe0));

        // Marker: a red pin whose tip is on the position.
        float r = 12 * density;
        mPaint.setColor(Color.rgb(0xd3, 0x2f, 0x2f));
        mPaint.setStrokeWidth(3 * density);
        canvas.drawLine(x, y - r, x, y, mPaint);
        canvas.drawCircle(x, y - 2 * r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y - 2 * r, r / 3, mPaint);

        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(16 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mLabel, x, y + 2 * r, mPaint);
    }
}
