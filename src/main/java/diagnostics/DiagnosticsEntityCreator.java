/*
 * Rebuilds a FavaDiagnosticsEntity from a Parcel in SafeParcel layout. It reads tagged fields
 * until the end offset given by the object header, then calls the constructor with field 1 (int),
 * field 2 (string) and field 3 (int), in that order.
 */
package diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;

public final class DiagnosticsEntityCreator implements Parcelable.Creator<FavaDiagnosticsEntity> {
    @Override
    public final FavaDiagnosticsEntity createFromParcel(final Parcel parcel) {
        // Fields missing from the parcel keep these defaults (0, null, 0), so a partial parcel
        // still yields an entity.
        int firstIntValue = 0;
        String stringValue = null;
        // Reads the object header and returns the absolute position where this object's data ends;
        // the loop below must not read past it.
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        int secondIntValue = 0;
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            // Fields may arrive in any order because each is matched by the id in its header, not
            // by its position.
            switch (SafeParcelReader.getFieldId(header)) {
                default: {
                    // Field ids other than 1–3 are skipped by the length in their header, so extra
                    // fields do not break the read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 3: {
                    secondIntValue = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    stringValue = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 1: {
                    firstIntValue = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
            }
        }
        // Confirms the reads stopped exactly at the end offset before the entity is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new FavaDiagnosticsEntity(firstIntValue, stringValue, secondIntValue);
    }

    @Override
    public final FavaDiagnosticsEntity[] newArray(final int size) {
        return new FavaDiagnosticsEntity[size];
    }
}
