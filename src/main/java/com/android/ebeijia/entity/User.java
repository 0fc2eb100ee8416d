/*
 * Carries the logged-in user's mobile, name, student number, ID card number and bank account
 * between components as a Parcelable. Of these fields, only the bank account has a setter.
 */
package com.android.ebeijia.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** The logged-in user, as the server's login reply gives it. */
public class User implements Parcelable {
    private String mobile;
    private String studentName;
    private String studentNo;
    private String idCardNo;
    private String bankAccountNo;

    public String getMobile() {
        return mobile;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings are written in this order, and createFromParcel reads them back in the
        // same order. Adding or moving a field means changing both, or values land in the wrong
        // fields.
        dest.writeString(mobile);
        dest.writeString(studentName);
        dest.writeString(studentNo);
        dest.writeString(idCardNo);
        dest.writeString(bankAccountNo);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            // No constructor is declared, so the implicit no-argument one builds an empty user,
            // and the fields are filled straight from the parcel.
            User user = new User();
            user.mobile = in.readString();
            user.studentName = in.readString();
            user.studentNo = in.readString();
            user.idCardNo = in.readString();
            user.bankAccountNo = in.readString();
            return user;
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
