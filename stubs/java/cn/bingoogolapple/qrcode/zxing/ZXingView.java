/*
 * Stand-in for BGAQRCode-Android's ZXingView (cn.bingoogolapple:bga-qrcode-zxing, not on Maven Central): the
 * QRCodeView the layout places; it reads what QRCodeView.scan hands it, as the camera has nothing to decode here.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
