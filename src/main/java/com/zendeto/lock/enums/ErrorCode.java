/*
 * Maps the two-character result codes a lock sends back to enum constants. Each constant carries
 * the string resource used to show that result.
 */
package com.zendeto.lock.enums;

import com.zendeto.lock.R;

public enum ErrorCode {
    Success("00", R.string.success), //成功
    InvalidCommand("01", R.string.invalid_command), //无效命令
    ChecksumError("02", R.string.checksum_error), //校验和错误
    InCorrectPassword("03", R.string.incorrect_password), //密码不正确
    InvalidUserID("04", R.string.invalid_user_id), //无效的用户ID
    AlreadyRegister("05", R.string.user_already_register), //用户已经注册
    UserRecordFull("06", R.string.user_record_full), //用户记录已满
    UnBondDevice("07", R.string.unbond_device); //未绑定设备

    private String value;
    private int desc;

    ErrorCode(String value, int desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * Checks each known code in turn. Any string that matches none of them, including null, falls
     * through to InvalidUserID. For example, "04" and "99" both return InvalidUserID.
     */
    public static ErrorCode getValue(String type) {
        return Success.value.equals(type) ? Success : InvalidCommand.value.equals(type)
                ? InvalidCommand : ChecksumError.value.equals(type) ? ChecksumError
                : InCorrectPassword.value.equals(type) ? InCorrectPassword
                : AlreadyRegister.value.equals(type) ? AlreadyRegister
                : UserRecordFull.value.equals(type) ? UserRecordFull
                : UnBondDevice.value.equals(type) ? UnBondDevice : InvalidUserID;
    }


    public String value() {
        return value;
    }

    public int getDesc() {
        return desc;
    }
}
