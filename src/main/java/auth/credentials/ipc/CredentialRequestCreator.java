package auth.credentials.ipc;

import android.os.Parcel;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.internal.auth_api.zbu;

import parcels.ParcelFieldReader;

public final class CredentialRequestCreator implements android.os.Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelFieldReader.validateHeader(parcel);
      Credential credential = null;
      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         char fieldId = (char) header;
         if (fieldId != '\u0001') {
            ParcelFieldReader.skipField(parcel, header);
         } else {
            credential = ParcelFieldReader.readParcelable(parcel, header, Credential.CREATOR);
         }
      }
      ParcelFieldReader.ensureAtEnd(parcel, end);
      return new zbu(credential);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zbu[size];
   }
}
