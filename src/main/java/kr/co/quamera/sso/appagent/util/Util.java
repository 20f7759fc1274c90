package kr.co.quamera.sso.appagent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

public class Util {

	/**
	 * @method getNetworkInfomation : 이 장치의 IP 주소 (없으면 루프백 주소)
	 * @return String
	 */
	public static String getNetworkInfomation() {
		String ip = InetAddress.getLoopbackAddress().getHostAddress();
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						ip = addr.getHostAddress();
					}
				}
			}
		} catch (Exception Ex) {
			Ex.getMessage();
		}
		return ip;
	}

	/**
	 * @method getReadDataFile : 파일 읽기
	 * @return String 파일 내용, 파일이 없으면 ""
	 */
	public static String getReadDataFile(String path, String fileName) throws Exception {
		File file = new File(path, fileName);
		if (!file.isFile()) {
			return "";
		}
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			in.close();
		}
		return new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * @method saveDataFile : 파일 저장 (폴더가 없으면 만든다)
	 */
	public static void saveDataFile(String path, String fileName, String data) throws Exception {
		File dir = new File(path);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			out.write(data.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}

	/**
	 * @method deleteDataFile : 파일 삭제 (이미 없으면 그대로)
	 */
	public static void deleteDataFile(String path, String fileName) {
		new File(path, fileName).delete();
	}

	/**
	 * @method getNetworkStatus : 연결된 네트워크가 없으면 true
	 * @return boolean
	 */
	public static boolean getNetworkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info == null || !info.isConnected();
	}

	/**
	 * @method getUTCNow : 현재 UTC 시각 (토큰 시간과 같은 벽시계 값)
	 * @return Date
	 */
	public static Date getUTCNow() {
		long now = System.currentTimeMillis();
		return new Date(now - TimeZone.getDefault().getOffset(now));
	}

	/**
	 * @method getUniqueDeviceID : 새 장치 ID
	 * @return String
	 */
	public static String getUniqueDeviceID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * @method split : 구분 문자열로 자르기
	 * @return String[]
	 */
	public static String[] split(String str, String separator) {
		return str.split(Pattern.quote(separator));
	}
}
