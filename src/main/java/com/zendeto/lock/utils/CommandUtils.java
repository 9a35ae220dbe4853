/*
 * Builds the byte frames the app writes to the lock and turns the lock's reply codes back into
 * display text. Most frames are 20 bytes: byte 0 is a command code from the constants in this
 * class, and byte 1 is zero. Bytes 2-9 and 10-17 carry two eight-byte fields, byte 18 is zero and
 * byte 19 is the sumData checksum. The field values come from shared static state:
 * AppContext.adminId, the stored device password and SettingFragment's reset passwords, so those
 * must be set before a frame is built. The remaining helpers convert between decimal, hex,
 * complement and bit strings.
 */
package com.zendeto.lock.utils;

import android.app.Activity;

import com.zendeto.lock.R;
import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.enums.ErrorCode;
import com.zendeto.lock.frame.utils.DateUtils;
import com.zendeto.lock.ui.fragment.SettingFragment;

/**
 * Every member is static; tempPassword is the only mutable field and is shared by all callers.
 */
public class CommandUtils {

	/**
	 * 注册管理员
	 */
	public final static String RegisterAdmin = "80";

	/**
	 * 打开锁
	 */
	public final static String OpenLock = "00";

	/**
	 * 时间戳
	 */
	public final static String TimeStamp = "01";

	/**
	 * 恢复出厂设置
	 */
	public final static String FactoryInit = "8f";

	/**
	 * 修改出厂密码请求
	 */
	public final static String ChangeFactoryPasswordRequest = "8c";

	/**
	 * 修改出厂密码
	 */
	public final static String ChangeFactoryInitPasswordData = "8d";

	/**
	 * 添加用户请求命令
	 */
	public final static String UserRegistrationRequest = "90";

	/**
	 * 添加用户命令
	 */
	public final static String UserRegistration = "91";

	/**
	 * 删除用户
	 */
	public final static String RemoveUser = "81";

	/**
	 * 获取用户信息
	 */
	public final static String GetUserInfo = "82";

	/**
	 * 获取MAC地址
	 */
	public final static String GetMac = "ad";

	/**
	 * 状态更新命令
	 */
	public final static String UpdateStatus = "ff";

	/**
	 * 查找车锁功能
	 */
	public final static String FindLock = "cc";

	// 生成的临时密码
	public static String tempPassword;

	/**
	 * 注册管理员命令
	 *
	 * @return 注册管理员命令
	 */
	public static byte[] registerAdmin() {
		// Bytes 2-9 are the eight colon-separated hex parts of AppContext.adminId, so an id with
		// fewer than eight parts throws ArrayIndexOutOfBoundsException in this loop.
		byte[] bt = new byte[20];
		bt[0] = HexUtil.hexStringToBytes(RegisterAdmin)[0];
		bt[1] = HexUtil.hexStringToBytes("00")[0];
		String[] as = AppContext.adminId.split(":");
		for (int i = 2; i < 10; i++) {
			bt[i] = HexUtil.hexStringToBytes(as[i - 2])[0];
		}

		// A fresh set of eight password parts is fetched, and tempPassword gets the joined form of
		// exactly the parts written into bytes 10-17. It keeps matching this frame until
		// registerAdmin, openLockCommand or userRegistration runs again.
		String[] passwords = Utils.getPasswordByTime();
		tempPassword = Utils.splitJointPassword(passwords);
		for (int i = 10; i < 18; i++) {
			bt[i] = HexUtil.hexStringToBytes(passwords[i - 10])[0];
		}

		bt[18] = HexUtil.hexStringToBytes("00")[0];
		// The checksum is written last because sumData reads bytes 0-18, which must all be final
		// by then.
		bt[19] = sumData(bt);
		return bt;
	}

	/**
	 * 时间戳命令
	 *
	 * @return 时间戳命令
	 */
	public static byte[] timestampCommand() {
		// Each two-digit decimal field (year within the century, month, day, hour, minute, second)
		// is split on '-' and re-encoded as hex, so a minute of 45 becomes "2d" and is sent as
		// byte 0x2d, not 0x45.
		String now = DateUtils.getNowTime("yy-MM-dd-HH-mm-ss");
		String[] times = now.split("-");
		byte[] bt = new byte[20];
		bt[0] = (HexUtil.hexStringToBytes(TimeStamp))[0];
		bt[1] = (HexUtil.hexStringToBytes("00"))[0];
		bt[2] = (HexUtil.hexStringToBytes(getHexByString(times[0])))[0];
		bt[3] = HexUtil.hexStringToBytes(getHexByString(times[1]))[0];
		bt[4] = HexUtil.hexStringToBytes(getHexByString(times[2]))[0];
		bt[5] = HexUtil.hexStringToBytes(getHexByString(times[3]))[0];
		bt[6] = HexUtil.hexStringToBytes(getHexByString(times[4]))[0];
		bt[7] = HexUtil.hexStringToBytes(getHexByString(times[5]))[0];

		// Bytes 8-18 carry no data and are set to zero.
		bt[8] = HexUtil.hexStringToBytes("00")[0];
		bt[9] = HexUtil.hexStringToBytes("00")[0];
		bt[10] = HexUtil.hexStringToBytes("00")[0];
		bt[11] = HexUtil.hexStringToBytes("00")[0];
		bt[12] = HexUtil.hexStringToBytes("00")[0];
		bt[13] = HexUtil.hexStringToBytes("00")[0];
		bt[14] = HexUtil.hexStringToBytes("00")[0];
		bt[15] = HexUtil.hexStringToBytes("00")[0];
		bt[16] = HexUtil.hexStringToBytes("00")[0];
		bt[17] = HexUtil.hexStringToBytes("00")[0];

		bt[18] = HexUtil.hexStringToBytes("00")[0];
		bt[19] = sumData(bt);
		return bt;
	}

	/**
	 * 打开锁命令
	 *
	 * @return 打开锁命令
	 */
	public static byte[] openLockCommand() {
		byte[] bt = new byte[20];
		bt[0] = (HexUtil.hexStringToBytes(OpenLock))[0];
		bt[1] = (HexUtil.hexStringToBytes("00"))[0];
		// Unlike the admin-based frames, the first field here comes from the stored device
		// password, split on '-' rather than ':', and it needs at least eight parts.
		String[] as = AppContext.localDbDevice.getPassword().split("-");
		for (int i = 2; i < 10; i++) {
			bt[i] = HexUtil.hexStringToBytes(as[i - 2])[0];
		}

		// Same temporary-password step as registerAdmin; this overwrites tempPassword.
		String[] passwords = Utils.getPasswordByTime();
		tempPassword = Utils.splitJointPassword(passwords);
		for (int i = 10; i < 18; i++) {
			bt[i] = HexUtil.hexStringToBytes(passwords[i - 10])[0];
		}

		bt[18] = HexUtil.hexStringToBytes("00")[0];
		bt[19] = sumData(bt);
		return bt;
	}

	/**
	 * 恢复出厂设置
	 */
	public static byte[] factoryInitCommand(String[] pwds) {
		// A null password array yields a null frame instead of throwing, so callers must check the
		// result before writing it.
		if (pwds == null) {
			return null;
		}
		byte[] bt = new byte[20];
		bt[0] = HexUtil.hexStringToBytes(FactoryInit)[0];
		bt[1] = HexUtil.hexStringToBytes("00")[0];

		String[] userId = AppContext.adminId.split(":");
		for (int i = 2; i < 10; i++) {
			bt[i] = HexUtil.hexStringToBytes(userId[i - 2])[0];
		}

		// The eight caller-supplied parts fill bytes 10-17, so pwds needs at least eight hex
		// strings.
		for (int i = 10; i < 18; i++) {
			bt[i] = HexUtil.hexStringToBytes(pwds[i - 10])[0];
		}

		bt[18] = HexUtil.hexStringToBytes("00")[0];
		bt[19] = sumData(bt);
		return bt;
	}

	/**
	 * 修改出厂密码请求
	 */
	public static byte[] changeFactoryPasswordRequest() {
		byte[] bt = new byte[20];
		bt[0] = HexUtil.hexStringToBytes(ChangeFactoryPasswordRequest)[0];
		bt[1] = HexUtil.hexStringToBytes("00")[0];
		// Both eight-byte fields carry the admin id: bytes 2-9 and bytes 10-17 are filled from the
		// same parts, as[0] through as[7].
		String[] as = AppContext.adminId.split(":");
		for (int i = 2; i < 10; i++) {
			bt[i] = HexUtil.hexStringToBytes(as[i - 2])[0];
		}
		for (int i = 10; i < 18; i++) {
			bt[i] = HexUtil.hexStringToBytes(as[i - 10])[0];
		}
		bt[18] = HexUtil.hexStringToBytes("00")[0];
		bt[19] = sumData(bt);
		return bt;
	}

	/**
	 * 修改出厂密码
	 */
	public static byte[] changeFactoryInitPassword() {
		byte[] bt = new byte[20];
		bt[0] = (HexUtil.hexStringToBytes(ChangeFactoryInitPasswordData))[0];
		bt[1] = (HexUtil.hexStringToBytes("00"))[0];
		// Old and new reset passwords are read from static fields on SettingFragment. Each must be
		// non-null and hold eight '-'-separated hex parts before this runs, or split or the index
		// throws.
		String oldPassword = SettingFragment.oldResetFactoryPwd;
		String[] oldPasswords = oldPassword.split("-");
		for (int i = 2; i < 10; i++) {
			bt[i] = HexUtil.hexStringToBytes(oldPasswords[i - 2])[0];
		}
		String newPassword = SettingFragment.newResetFactoryPwd;
		String[] newPasswords = newPassword.split("-");
		for (int i = 10; i < 18; i++) {
			bt[i] = HexUtil.hexStringToBytes(newPasswords[i - 10])[0];
		}
		bt[18] = HexUtil.hexStringToBytes("00")[0];
		bt[19] = sumData(bt);
		return bt;
	}

	/**
	 * 添加用户请求命令
	 */
	public static byte[] userRegistrationRequest(String[] userId) {
		// Bytes 2-9 are the eight id parts as given, and bytes 10-17 are their bitwise complements
		// in the same order; a part "1a" gives byte 0x1a and later byte 0xe5.
		byte[] bt = new byte[20];
		bt[0] = HexUtil.hexStringToBytes(UserRegistrationRequest)[0];
		bt[1] = HexUtil.hexStringToBytes("00")[0];

		bt[2] = HexUtil.hexStringToBytes(userId[0])[0];
		bt[3] = HexUtil.hexStringToBytes(userId[1])[0];
		bt[4] = HexUtil.hexStringToBytes(userId[2])[0];
		bt[5] = HexUtil.hexStringToBytes(userId[3])[0];
		bt[6] = HexUtil.hexStringToBytes(userId[4])[0];
		bt[7] = HexUtil.hexStringToBytes(userId[5])[0];
		bt[8] = HexUtil.hexStringToBytes(userId[6])[0];
		bt[9] = HexUtil.hexStringToBytes(userId[7])[0];

		bt[10] = HexUtil.hexStringToBytes(complementData(userId[0]))[0];
		bt[11] = HexUtil.hexStringToBytes(complementData(userId[1]))[0];
		bt[12] = HexUtil.hexStringToBytes(complementData(userId[2]))[0];
		bt[13] = HexUtil.hexStringToBytes(complementData(userId[3]))[0];
		bt[14] = HexUtil.hexStringToBytes(complementData(userId[4]))[0];
		bt[15] = HexUtil.hexStringToBytes(complementData(userId[5]))[0];
		bt[16] = HexUtil.hexStringToBytes(complementData(userId[6]))[0];
		bt[17] = HexUtil.hexStringToBytes(complementData(userId[7]))[0];

		bt[18] = HexUtil.hexStringToBytes("00")[0];
		bt[19] = sumData(bt);
		return bt;
	}

	/**
	 * 添加用户请求命令
	 */
	public static byte[] userRegistrationRequest(byte[] userId) {
		// Same layout as the String[] overload, but the id bytes are copied as they are, so userId
		// must hold at least eight bytes.
		byte[] bt = new byte[20];
		bt[0] = HexUtil.hexStringToBytes(UserRegistrationRequest)[0];
		bt[1] = HexUtil.hexStringToBytes("00")[0];

		bt[2] = userId[0];
		bt[3] = userId[1];
		bt[4] = userId[2];
		bt[5] = userId[3];
		bt[6] = userId[4];
		bt[7] = userId[5];
		bt[8] = userId[6];
		bt[9] = userId[7];

		// A negative byte is still complemented as its unsigned value, so byte 0xe5 gives "1a",
		// just as the String overload does for "e5".
		bt[10] = HexUtil.hexStringToBytes(complementData(userId[0]))[0];
		bt[11] = HexUtil.hexStringToBytes(complementData(userId[1]))[0];
		bt[12] = HexUtil.hexStringToBytes(complementData(userId[2]))[0];
		bt[13] = HexUtil.hexStringToBytes(complementData(userId[3]))[0];
		bt[14] = HexUtil.hexStringToBytes(complementData(userId[4]))[0];
		bt[15] = HexUtil.hexStringToBytes(complementData(userId[5]))[0];
		bt[16] = HexUtil.hexStringToBytes(complementData(userId[6]))[0];
		bt[17] = HexUtil.hexStringToBytes(complementData(userId[7]))[0];

		bt[18] = HexUtil.hexStringToBytes("00")[0];
		bt[19] = sumData(bt);
		return bt;
	}

	/**
	 * 添加用户命令
	 */
	public static byte[] userRegistration() {
		// Same layout and tempPassword update as registerAdmin; only the command code in byte 0
		// differs.
		byte[] bt = new byte[20];
		bt[0] = HexUtil.hexStringToBytes(UserRegistration)[0];
		bt[1] = HexUtil.hexStringToBytes("00")[0];
		String[] as = AppContext.adminId.split(":");
		for (int i = 2; i < 10; i++) {
			bt[i] = HexUtil.hexStringToBytes(as[i - 2])[0];
		}

		String[] passwords = Utils.getPasswordByTime();
		tempPassword = Utils.splitJointPassword(passwords);
		for (int i = 10; i < 18; i++) {
			bt[i] = HexUtil.hexStringToBytes(passwords[i - 10])[0];
		}

		bt[18] = HexUtil.hexStringToBytes("00")[0];
		bt[19] = sumData(bt);
		return bt;
	}

	/**
	 * 移除用户
	 */
	public static byte[] removeUserCommand(String userId) {
		byte[] bt = new byte[20];
		bt[0] = HexUtil.hexStringToBytes(RemoveUser)[0];
		bt[1] = HexUtil.hexStringToBytes("00")[0];
		String[] as = AppContext.adminId.split(":");
		for (int i = 2; i < 10; i++) {
			bt[i] = HexUtil.hexStringToBytes(as[i - 2])[0];
		}

		// The user to remove fills bytes 10-17 from its colon-separated form, so userId needs
		// eight hex parts; the admin id fills bytes 2-9 as in the other frames.
		String[] ps = userId.split(":");
		for (int i = 10; i < 18; i++) {
			bt[i] = HexUtil.hexStringToBytes(ps[i - 10])[0];
		}

		bt[18] = HexUtil.hexStringToBytes("00")[0];
		bt[19] = sumData(bt);
		return bt;
	}

	/**
	 * 注册蓝牙到蓝牙
	 */
	public static byte[] writeBlePeripheralCommand(String mac) {
		// This 14-byte frame has no command code and no checksum. Bytes 0-5 are the first six
		// admin id parts, bytes 6-7 are zero, and bytes 8-13 are the six parts of a
		// colon-separated MAC such as "11:22:33:44:55:66".
		byte[] bt = new byte[14];
		String[] as = AppContext.adminId.split(":");
		for (int i = 0; i < 6; i++) {
			bt[i] = HexUtil.hexStringToBytes(as[i])[0];
		}

		bt[6] = HexUtil.hexStringToBytes("00")[0];
		bt[7] = HexUtil.hexStringToBytes("00")[0];

		String[] ps = mac.split(":");
		bt[8] = HexUtil.hexStringToBytes(ps[0])[0];
		bt[9] = HexUtil.hexStringToBytes(ps[1])[0];
		bt[10] = HexUtil.hexStringToBytes(ps[2])[0];
		bt[11] = HexUtil.hexStringToBytes(ps[3])[0];
		bt[12] = HexUtil.hexStringToBytes(ps[4])[0];
		bt[13] = HexUtil.hexStringToBytes(ps[5])[0];
		return bt;
	}

	/**
	 * Builds a fixed frame: after code 0xcc and a zero byte comes a constant byte pattern that
	 * never depends on app state. Taking each byte as its unsigned value, bytes 0-18 sum to 1428,
	 * so sumData gives (90 - 1428) & 0xFF = 0xc6.
	 */
	public static byte[] findLock() {
		byte[] bt = new byte[20];
		bt[0] = HexUtil.hexStringToBytes(FindLock)[0];
		bt[1] = HexUtil.hexStringToBytes("00")[0];
		bt[2] = HexUtil.hexStringToBytes("22")[0];
		bt[3] = HexUtil.hexStringToBytes("44")[0];
		bt[4] = HexUtil.hexStringToBytes("66")[0];
		bt[5] = HexUtil.hexStringToBytes("88")[0];
		bt[6] = HexUtil.hexStringToBytes("88")[0];
		bt[7] = HexUtil.hexStringToBytes("66")[0];
		bt[8] = HexUtil.hexStringToBytes("44")[0];
		bt[9] = HexUtil.hexStringToBytes("22")[0];
		bt[10] = HexUtil.hexStringToBytes("11")[0];
		bt[11] = HexUtil.hexStringToBytes("33")[0];
		bt[12] = HexUtil.hexStringToBytes("55")[0];
		bt[13] = HexUtil.hexStringToBytes("77")[0];
		bt[14] = HexUtil.hexStringToBytes("77")[0];
		bt[15] = HexUtil.hexStringToBytes("55")[0];
		bt[16] = HexUtil.hexStringToBytes("33")[0];
		bt[17] = HexUtil.hexStringToBytes("11")[0];
		bt[18] = HexUtil.hexStringToBytes("00")[0];
		bt[19] = sumData(bt);
		return bt;
	}

	/**
	 * 十六进制数据校验
	 *
	 * @param data 命令数据，最后一个字节不参与计算
	 * @return 校验字节
	 */
	public static byte sumData(byte[] data) {
		// The checksum is chosen so that every byte of the frame, checksum included, adds up to
		// 0x5A modulo 256. It is 0x5A minus the sum of the other bytes, kept to the low byte. A
		// sum above 0x5A gives a negative result, and the 0xFF mask maps it to the matching byte,
		// so -1338 becomes 0xc6.
		int length = data.length;
		int total = 0;
		for (int i = 0; i < length - 1; i++) {
			total += Integer.parseInt(HexUtil.encodeHexStr(data[i]), 16);
		}
		int sum = Integer.parseInt("5A", 16) - total;
		String csStr = Integer.toHexString(sum & 0xFF);
		byte[] btCs = HexUtil.hexStringToBytes(csStr);
		return btCs[0];
	}

	/**
	 * Adds two hex strings and keeps only the low byte, with no zero padding: "f0" plus "20" gives
	 * "10", and "01" plus "02" gives "3".
	 */
	public static String sumData(String first, String second) {
		return Integer.toHexString((Integer.parseInt(first, 16) + Integer.parseInt(second, 16)) & 0xFF);
	}

	/**
	 * 获取命令字符
	 */
	public static int getCommand(String cm) {
		// The -1 start value is always replaced: every branch, including the fallback, assigns a
		// string resource, and unknown codes get R.string.empty.
		int resultId = -1;
		if (RegisterAdmin.equals(cm)) {// 注册管理员
			resultId = R.string.register_admin;
		} else if (OpenLock.equals(cm)) {// 打开车锁
			resultId = R.string.open_lock;
		} else if (FactoryInit.equals(cm)) {// 恢复出厂设置
			resultId = R.string.reset_to_factory_hint;
		} else {
			resultId = R.string.empty;
		}

		return resultId;
	}

	/**
	 * 获取错误代码字符
	 */
	public static String getResultStr(Activity context, String cm,
									  ErrorCode code) {
		// Messages are chosen first by command, then by result code. AlreadyRegister has a message
		// only for RegisterAdmin, and any unmatched code leaves the empty string. Every command
		// branch calls code.value(), so a null code throws NullPointerException.
		String result = "";
		if (RegisterAdmin.equals(cm)) {// 注册管理员
			if (code.value() == ErrorCode.Success.value()) {
				result = context.getString(R.string.register_admin_success);
			} else if (code.value() == ErrorCode.InvalidCommand.value()) {
				result = context
						.getString(R.string.register_admin_invalid_command);
			} else if (code.value() == ErrorCode.InCorrectPassword.value()) {
				result = context
						.getString(R.string.register_admin_incorrect_password);
			} else if (code.value() == ErrorCode.ChecksumError.value()) {
				result = context
						.getString(R.string.register_admin_checksum_error);
			} else if (code.value() == ErrorCode.InvalidUserID.value()) {
				result = context
						.getString(R.string.register_admin_invalid_userid);
			} else if (code.value() == ErrorCode.AlreadyRegister.value()) {
				result = context
						.getString(R.string.register_admin_user_already_register);
			}
		} else if (OpenLock.equals(cm)) {// 打开车锁
			if (code.value() == ErrorCode.Success.value()) {
				result = context.getString(R.string.open_lock_success);
			} else if (code.value() == ErrorCode.InvalidCommand.value()) {
				result = context
						.getString(R.string.open_lock_invalid_command);
			} else if (code.value() == ErrorCode.InCorrectPassword.value()) {
				result = context
						.getString(R.string.open_lock_incorrect_password);
			} else if (code.value() == ErrorCode.ChecksumError.value()) {
				result = context
						.getString(R.string.open_lock_checksum_error);
			} else if (code.value() == ErrorCode.InvalidUserID.value()) {
				result = context
						.getString(R.string.open_lock_invalid_userid);
			}
		} else if (FactoryInit.equals(cm)) {// 恢复出厂设置
			if (code.value() == ErrorCode.Success.value()) {
				result = context.getString(R.string.reset_to_factory_success);
			} else if (code.value() == ErrorCode.InvalidCommand.value()) {
				result = context
						.getString(R.string.reset_to_factory_invalid_command);
			} else if (code.value() == ErrorCode.InCorrectPassword.value()) {
				result = context
						.getString(R.string.reset_to_factory_incorrect_password);
			} else if (code.value() == ErrorCode.ChecksumError.value()) {
				result = context
						.getString(R.string.reset_to_factory_checksum_error);
			} else if (code.value() == ErrorCode.InvalidUserID.value()) {
				result = context
						.getString(R.string.reset_to_factory_invalid_userid);
			}
		} else {
			// Any other command code, such as TimeStamp or the user commands, falls back to
			// generic messages.
			if (code.value() == ErrorCode.Success.value()) {
				result = context.getString(R.string.success);
			} else if (code.value() == ErrorCode.InvalidCommand.value()) {
				result = context.getString(R.string.invalid_command);
			} else if (code.value() == ErrorCode.InCorrectPassword.value()) {
				result = context.getString(R.string.incorrect_password);
			} else if (code.value() == ErrorCode.ChecksumError.value()) {
				result = context.getString(R.string.checksum_error);
			} else if (code.value() == ErrorCode.InvalidUserID.value()) {
				result = context.getString(R.string.invalid_user_id);
			}
		}

		return result;
	}

	public static String getHexByString(String val) {
		// Turns a decimal string into lowercase hex padded to at least two digits, so "9" gives
		// "09" and "45" gives "2d". Values above 255 give three or more digits, and non-numeric
		// text throws NumberFormatException.
		int decimal = Integer.parseInt(val);
		String hex = Integer.toHexString(decimal);
		if (hex.length() < 2)
			hex = "0" + hex;
		return hex;
	}

	/**
	 * 求补数
	 */
	public static String complementData(String value) {
		// The input is parsed as hex and the inverted value is kept to its low byte: "1a" gives
		// "e5" and "ff" gives "00".
		int parsed = Integer.parseInt(value, 16);
		int complement = ~parsed & 0xFF;
		String hex = Integer.toHexString(complement);
		// A complement below 0x10 prints as one digit and is padded, so "f5" gives "a" and then
		// "0a".
		if (hex.length() < 2)
			hex = "0" + hex;
		return hex;
	}

	/**
	 * 求补数
	 */
	public static String complementData(byte value) {
		// Byte 0xe5 (-27 as a Java byte) gives "1a", the same result as the String overload for
		// "e5".
		int parsed = value & 0xFF;
		int complement = ~parsed & 0xFF;
		String hex = Integer.toHexString(complement);
		if (hex.length() < 2)
			hex = "0" + hex;
		return hex;
	}

	/**
	 * Formats a byte as two lowercase hex digits of its unsigned value: -1 gives "ff" and 5 gives
	 * "05". Appending the int 0 adds the character '0'.
	 */
	public static String byteToHexString(byte value) {
		StringBuilder sb = new StringBuilder("");

		int v = value & 0xFF;
		String hv = Integer.toHexString(v);
		if (hv.length() < 2) {
			sb.append(0);
		}
		sb.append(hv);

		return sb.toString();
	}

	/**
	 * 将字符串分离成二进制位
	 *
	 * @param status 16进制数
	 * @return 二进制位数组
	 */
	public static String[] getStatus(String status) {
		// Returns null unless Utils.isNumber accepts the text and it is exactly two characters
		// long. Otherwise the two hex digits become an eight-character bit string that is passed
		// to Utils.getArrayByString.
		String[] array = null;
		if (Utils.isNumber(status) && status.length() == 2) {
			String binary = toBinaryString(status);
			array = Utils.getArrayByString(binary);
		}
		return array;
	}

	/**
	 * 将十六进制转换为二进制数
	 *
	 * @param value 十六进制数
	 * @return 字符串
	 */
	public static String toBinaryString(String value) {
		// Bit i lands at index 7 - i, so the string reads most significant bit first, and adding
		// 48 turns 0 or 1 into '0' or '1'. For example, "12" (18) gives "00010010", and only the
		// low eight bits are kept.
		int intValue = Integer.parseInt(value, 16);
		char[] result = new char[8];
		for (int i = 0; i < 8; i++)
			result[7 - i] = (char) ((intValue >> i & 1) + 48);
		return new String(result);
	}

}
