/*
 * Round-trips a FavaDiagnosticsEntity through an Android Parcel under Robolectric, showing that
 * DiagnosticsEntityCreator reads back exactly what writeToParcel wrote.
 */
package diagnostics;

import static org.junit.Assert.assertArrayEquals;

import android.os.Parcel;

import com.google.android.gms.common.server.FavaDiagnosticsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticsEntityCreatorTest {

    /**
     * Marshals to raw parcel bytes so that two entities can be compared by their whole written
     * form.
     */
    private static byte[] write(FavaDiagnosticsEntity entity) {
        Parcel parcel = Parcel.obtain();
        entity.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    @Test
    public void readsBackAWrittenEntity() {
        byte[] written = write(new FavaDiagnosticsEntity(1, "courses", 3));
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(written, 0, written.length);
        // Rewinds to the start, because unmarshall leaves the position at the end of the data.
        parcel.setDataPosition(0);
        FavaDiagnosticsEntity read = new DiagnosticsEntityCreator().createFromParcel(parcel);
        assertArrayEquals(written, write(read));
    }
}
