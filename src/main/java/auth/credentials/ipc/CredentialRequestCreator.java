package auth.credentials.ipc;

import android.os.Parcel;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.internal.auth_api.zbu;

import parcels.ParcelFieldReader;

public final class CredentialRequestCreator implements android.os.Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int s = ParcelFieldReader.validateHeader(parcel);
      Credential credential = null;
      while(parcel.dataPosition() < s) {
         int readInt = parcel.readInt();
         char c = (char) readInt;
         if (c != '\u0001') {
            ParcelFieldReader.skipField(parcel, readInt);
         } else {
            credential = ParcelFieldReader.readParcelable(parcel, readInt, Credential.CREATOR);
         }
      }
      ParcelFieldReader.ensureAtEnd(parcel, s);
      return new zbu(credential);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zbu[size];
   }
}
