/*
 * Static helpers for date parsing and formatting, reflection-based conversion and grouping of
 * objects by a property, stream copying, serialization, text cleanup, log-line tokenizing and a
 * few process utilities. The five shared SimpleDateFormat instances are used from any thread, so
 * every format or parse call locks the instance it uses. parseDate, obj2Date and
 * convertAll(Object, Class) build on one another: convertAll hands Date targets to obj2Date, which
 * hands most strings to parseDate. The collection helpers read keys through
 * GarUtilsExt.getProperty and cast them with the unchecked convertAll(U). A private URL handler
 * factory serves byte arrays registered through registerUrlContent, and both share one lock.
 */
package com.am.service;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class GarUtils {

	public static final String JsonContentType = "application/json";

	/**
	 * SimpleDateFormat keeps mutable parse state, so each method below synchronizes on the
	 * instance it uses; callers must not use these fields without the same lock.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	private static final DateFormat compatDateFormat = new SimpleDateFormat("yyyyMMdd");

	private static final DateFormat stdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final DateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private static final DateFormat detailFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	// 17位身份证每一位对应的加权因子
	private final static int[] IDDWeight = new int[] {7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2,1};

	// 加权后应该有的余数
	private final static char[] IDCheckDigit = new char[] {'1','0','X','9','8','7','6','5','4','3','2'};
	
	/**
	 * Shared empty array; being zero-length, it cannot be changed.
	 */
	public static final Object[] ZeroObjectArray = new Object[0];
	
	/**
	 * Matches a whole run of percent escapes such as "%41%42", so that a multi-byte character is
	 * decoded from all of its bytes at once.
	 */
	private static Pattern MessyPattern1 = Pattern.compile("((%[0-9A-Fa-f]{2})+)");
	
	/**
	 * Matches a run of \xHH escapes; each escape is four characters long.
	 */
	private static Pattern MessyPattern2 = Pattern.compile("((\\\\[xX][0-9A-Fa-f]{2})+)");
	
	private static Pattern MessyPattern3 = Pattern.compile("(\\\\[uU][0-9A-Fa-f]{4})");
	
	/**
	 * Matches one decimal character reference such as "&#65;".
	 */
	private static Pattern MessyPattern4 = Pattern.compile("&#[0-9]+;");
	
	/**
	 * Exact classes accepted by isMongoSimpleType; lookups match the class itself only, not
	 * subclasses such as java.sql.Timestamp.
	 */
	private static Collection<Class<?>> MongoSimpleTypes = new HashSet<Class<?>>();
	static {
		MongoSimpleTypes.add(Integer.class);
		MongoSimpleTypes.add(Integer.TYPE);
		
		MongoSimpleTypes.add(Byte.class);
		MongoSimpleTypes.add(Byte.TYPE);
		
		MongoSimpleTypes.add(Short.class);
		MongoSimpleTypes.add(Short.TYPE);
		
		MongoSimpleTypes.add(Long.class);
		MongoSimpleTypes.add(Long.TYPE);
		
		MongoSimpleTypes.add(Float.class);
		MongoSimpleTypes.add(Float.TYPE);
		
		MongoSimpleTypes.add(Double.class);
		MongoSimpleTypes.add(Double.TYPE);
		
		MongoSimpleTypes.add(Boolean.class);
		MongoSimpleTypes.add(Boolean.TYPE);
		
		MongoSimpleTypes.add(Character.class);
		MongoSimpleTypes.add(Character.TYPE);
		
		MongoSimpleTypes.add(String.class);
		
		MongoSimpleTypes.add(Date.class);
		
		MongoSimpleTypes.add(byte[].class);
		
		// Nine wrapper and primitive pairs plus String, Date and byte[] give 19 distinct entries.
		assert MongoSimpleTypes.size() == 19;
	}
	
	/**
	 * Returns null for null or blank input, throws for text shorter than 8 characters, and wraps
	 * parse errors in a RuntimeException. DateFormat.parse(String) need not consume the whole
	 * text, so text after the matched pattern, such as fractional seconds, is ignored.
	 */
	public static Date parseDate(String s) {
		if(s != null) {
			s = s.trim();
			if(s.length() >= 1) {
				// Lets ISO-style "date T time" text reach the space-separated patterns.
				s = s.replace('T', ' ');
				// A digits-only string is taken to be eight digits; it is split into
				// dash-separated form so the 8 to 10 character branch can parse it.
				if(s.matches("^\\d+$")) {
					assert s.length() == 8;
					// yyyyMMdd -> yyyy-MM-dd
					s = s.substring(0,4) + "-" + s.substring(4,6) + "-" + s.substring(6);
				}
				
				try {
					if(s.length() >= 8 && s.length() <= 10) {
						synchronized(dateFormat) {
							return dateFormat.parse(s);
						}
					}
					else if(s.length() > 10) {
						// Two colons select seconds precision; one colon falls through to the
						// minute pattern.
						int l1 = s.indexOf(':');
						if(l1 > 0 && s.lastIndexOf(':') > l1) {
							synchronized(stdFormat) {
								return stdFormat.parse(s);
							}
						}
						
						assert l1 > 0;
						synchronized(minuteFormat) {
							return minuteFormat.parse(s);
						}
						
					}
				}
				catch(Exception e) {
					throw new RuntimeException(e);
				}
				
				// Reached for 1 to 7 characters of text, which no branch accepts.
				throw new RuntimeException("unknown format");
			}
		}
		return null;
	}
	
	/**
	 * iType is a Calendar field constant; for example, Calendar.DAY_OF_MONTH with -1 gives the
	 * previous day, in the default time zone.
	 */
	public static Date dateByAdd(Date date, int iType, int iValue) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(iType, iValue);
		return c.getTime();
	}
	
	public static String toDetailFormat(Date date) {
		try {
			synchronized(detailFormat) {
				return detailFormat.format(date);
			}
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Formatting with the day-only pattern and parsing the result back drops the time of day,
	 * giving midnight in the default time zone.
	 */
	public static Date trimDate(Date date) {
		
		if(date == null) return null;
		
		try {{
			synchronized(dateFormat) {
				String s = dateFormat.format(date);
				return dateFormat.parse(s);
			}
		}}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String toDateString(Date date) {
		synchronized(dateFormat) {
			return dateFormat.format(date);
		}
	}

	public static String toCompatDateString(Date date) {
		synchronized(compatDateFormat) {
			return compatDateFormat.format(date);
		}
	}

	public static String toStdFormat(Date date) {
		try {
			synchronized(stdFormat) {
				return stdFormat.format(date);
			}
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Takes the day part of mydate and the time-of-day part of mytime, both as printed in
	 * "yyyy-MM-dd HH:mm:ss", joins them and parses the result with parseDate.
	 */
	public static Date sqlDateAndTime(Date mydate, Date mytime) {
		String sdate = toStdFormat(mydate);
		String stime = toStdFormat(mytime);
		
		// Everything before the first space of sdate is the date; everything after the first space
		// of stime is the time.
		String s = sdate.substring(0, sdate.indexOf(' ')) + " " + stime.substring(stime.indexOf(' ') + 1);
		
		return parseDate(s);
	}

	/**
	 * Returns the first stack frame, innermost first, whose class name starts with the fixed
	 * package prefix, or null when there is none.
	 */
	public static StackTraceElement getFirstTrace(Throwable e) {
		StackTraceElement[] stes = e.getStackTrace();
		final String prefix = "com.meituan.";
		StackTraceElement ste = null;
		for(StackTraceElement t : stes) {
			String cn = t.getClassName();
			if(cn != null && cn.startsWith(prefix)) {
				ste = t;
				break;
			}
		}
		return ste;
	}

	public static Date before1Second(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.SECOND, -1);
		return cal.getTime();
	}

	/**
	 * Changes the throwable in place: on it and on each cause down the chain, only the frames
	 * under the fixed package prefix are kept, and the same object is returned.
	 */
	public static Throwable refineException(Throwable ex) {
		List<StackTraceElement> steList = new ArrayList<StackTraceElement>();
		Throwable t1 = ex;
		while(true) {
			if(t1 == null) break;
			steList.clear();
			StackTraceElement[] stes = t1.getStackTrace();
			final String prefix = "com.meituan.";
			for(StackTraceElement t : stes) {
				String cn = t.getClassName();
				if(cn != null && cn.startsWith(prefix)) {
					steList.add(t);
				}
			}
			
			t1.setStackTrace(steList.toArray(new StackTraceElement[steList.size()]));
			
			Throwable t2 = t1.getCause();
			// A throwable that names itself as its cause ends the walk.
			if(t2 == null || t2 == t1) break;
			t1 = t2;
		}
		return ex;
	}

	/**
	 * True only when some local network interface reports exactly this textual address; any
	 * failure while listing interfaces is printed and gives false.
	 */
	public static boolean hasAddress(String ip) {

		boolean result = false;
		
		if(ip == null || ip.length() < 1) return result;
		
		try {{
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			
			out : while(en.hasMoreElements()) {
				NetworkInterface ni = en.nextElement();
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while(addresses.hasMoreElements()) {
					InetAddress ia = addresses.nextElement();
					String hostAddress = ia.getHostAddress();
					
					if(ip.equals(hostAddress)) {
						result = true;
						break out;
					}
				}
			}
		}}
		catch(Throwable t) {
			t.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Accepts 15 or 18 characters, all digits except possibly the last. An 18-character value must
	 * also end in the check digit from getIDCardCheckDigit, with a lower-case 'x' accepted for
	 * 'X'; a 15-character value is not checked further.
	 */
	public static boolean isIdentityCardValid(String s) {
		
		boolean yes = false;
		
		do {
			if(s == null) break;
			final int iLen1 = 15;
			final int iLen2 = 18;
			final int iLen = s.length();
			if(iLen != iLen1 && iLen != iLen2) break;
			if(!s.matches("^\\d*.?$")) break;
			
			yes = true;
			
			if(iLen == iLen2) {
				char c17 = s.charAt(17);
				char c17a = getIDCardCheckDigit(s);
				
				if( !(c17 == c17a 
					|| (c17 == 'x' && c17a == 'X'))
				  ) {
					yes = false;
					break;
				}
			}
		}while(false);
		
		return yes;
	}
	
	/**
	 * Multiplies each of the first 17 digits by its weight, sums them and indexes IDCheckDigit by
	 * the sum modulo 11. For example, a weighted sum of 126 gives 126 % 11 = 5, which selects '7'.
	 */
	protected static char getIDCardCheckDigit(String s18ID) {
		assert (s18ID.length() == 18);
		
		int sum = 0;
		for(int i = 0; i < 17; i++) {
			char ci = s18ID.charAt(i);
			int digit = ci - '0';
			sum += IDDWeight[i] * digit;
		}
		
		return IDCheckDigit[sum % 11];
	}

	/**
	 * Prints sample results of the helpers in this class.
	 */
	public static void main(String[] args) throws Exception {
		String IdCode = "110101199001011231";
		System.out.println(isIdentityCardValid(IdCode));
		IdCode = "110101199001011237";
		System.out.println(isIdentityCardValid(IdCode));
		
		
		System.out.println(calDistance(39.8, 116.4, 39.801, 116.4));
		System.out.println(calDistance(39.8, 116.4, 39.8, 116.401));
		System.out.println(calDistance(39.8, 116.4, 23.0, 113.3));
		System.out.println(calDistance(60.0, 100.001, 60.0, 100.003));
		System.out.println(calDistance(40.001, 100, 40.002, 100));
		System.out.println(calDistance(39.901,116,39.903,116));
		System.out.println(calDistance(39.500, 116.500, 39.512872, 116.500));
		System.out.println(calDistance(39.500, 116.500, 39.500, 116.509863));
		
		String sss = "abc" + "\u554a";
		System.out.println(trimByBytes(sss, 2));
		
		System.out.println(Ieee754Decode(0.55));
		
		System.out.println(getCurrentMethodName());
		
		List<String> list = new ArrayList<String>();
		list.add("a");
		list.add("aa");
		list.add("aaa");
		list.add("aaaa");
		
		list = filterList(list, new ItemFilter<String>() {
			public boolean select(String t) {
				return t.length() > 2;
			}
		});
		
		System.out.println(list);
	}
	
	/**
	 * onCommand receives each input line that is not the exit word; onExit is called once the exit
	 * word is entered.
	 */
	public interface ExitListener {
		public void onCommand(String cmd);
		public void onExit(String cmd) throws Exception;
	}
	
	/**
	 * Supplies a no-op onCommand so a subclass need implement only onExit.
	 */
	public abstract static class ExitAdapter implements ExitListener {
		public void onCommand(String cmd) {
			
		}
	}
	
	/**
	 * Returns at once; a background thread reads standard input line by line until the exit word
	 * arrives or input ends.
	 */
	public static void waitForExit(final String pwd, final ExitListener listener) throws IOException {
		// print something, wait for user input
		// if input is pwd, then exit process
		
		final BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		
		Thread thread = new Thread() {
			public void run() {

				boolean noPwd = false;
				// With no password, any line, including an empty one, triggers the exit.
				if(pwd == null || pwd.length() < 1) {
					noPwd = true;
				}
				
				if(noPwd) {
					System.out.println("press enter to quit");
				}
				else {
					System.out.printf("enter %s to quit\n", pwd);
				}
				try {{
					while(System.currentTimeMillis() > 0) {
						String line = reader.readLine();
						// End of input, as when no console is attached, ends the loop without
						// exiting.
						if(line == null) {
							System.out.println("wait for exit break unexpected");
							System.out.println("maybe in a daemon");
							break;
						}
						else if(noPwd || pwd.equalsIgnoreCase(line.trim()) ) {
							if(listener != null) {
								listener.onExit("exit");
							}
							else {
								System.out.println("here to exit");
								System.exit(918);
							}
							break;
						}
						else if(listener != null) {
							// Exceptions from the listener are caught below and end the reading
							// thread.
							listener.onCommand(line);
						}
					}
				}}
				catch(Throwable t) {
					t.printStackTrace();
				}
				finally {
					System.out.println("wait for exit stopped");
				}
			}
		};
		
		// As a daemon, the reader thread does not keep the JVM running once all other threads
		// finish.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * 参数以 -FLAG VALUE 的格式给出 <br/>
	 * 比如：-t abc -x 123 <br/>
	 * 结果是：
	 * <table>
	 * <tr><td>t</td><td>abc</td></tr>
	 * <tr><td>x</td><td>123</td></tr>
	 * <tr><td>args</td><td>[]</td></tr>
	 * </table>
	 */
	@SuppressWarnings("unchecked")
	public static Map<String,Object> parseArgs(String[] _args) {
		// Each "-flag" takes the next argument as its value, even one that itself starts with '-'
		// (a last "-flag" gets null).
		// The remaining arguments are collected under the key "args".
		Map<String,Object> resultList = new LinkedHashMap<String,Object>();
		// Positional arguments, in their original order.
		List<String> argAlone = new ArrayList<String>();
		for(int i = 0, l = _args.length; i < l; i++) {
			String arg = _args[i];
			
			if(arg.startsWith("-")) {
				String k = arg.substring(1);
				String v = i + 1 < l ? _args[i + 1] : null;
				resultList.put(k,v);
				// Skips the value just consumed; a duplicated flag keeps its last value.
				i++;
			}
			else {
				argAlone.add(arg);
			}
		}
		
		// Written last, so a flag named "args" is replaced by the positional list.
		resultList.put("args", argAlone);
		
		return resultList;
	}
	
	/**
	 * 基于经纬度计算距离
	 * @param lat1 纬度1
	 * @param lng1 经度1
	 * @param lat2 纬度2
	 * @param lng2 经度2
	 * @return 千米
	 */
	public static double calDistance(double lat1, double lng1, double lat2, double lng2) {
		
		// Haversine great-circle distance on a sphere of this radius in kilometres; one thousandth
		// of a degree of latitude gives about 6378.137 × 0.0000174533 ≈ 0.1113 km.
		final double EARTH_RADIUS = 6378.137D; 
		
		double radLat1 = Math.PI * lat1 / 180;
		double radLat2 = Math.PI * lat2 / 180;
		
		double a = radLat1 - radLat2;
		double b = Math.PI * lng1 / 180 - Math.PI * lng2 / 180;
		
		double s = 2D * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2), 2) +
			Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2), 2)));
		s = s * EARTH_RADIUS; 
		
		return s;
	}

	/*
	serialize object to bytes
	 */
	public static byte[] object2Bytes(Object r) throws IOException {
		return object2Bytes(r, false);
	}
	
	/*
	serialize object to bytes
	 */
	public static byte[] object2Bytes(Object r, boolean compress) throws IOException {
		
		// Serializes r with Java object serialization, optionally through a Deflater.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		ObjectOutputStream os;
		if(compress) {
			os = new ObjectOutputStream(new DeflaterOutputStream(baos));
		}
		else {
			os = new ObjectOutputStream(baos);
		}
		
		os.writeObject(r);
		os.flush();
		// Closing is needed before reading the bytes: it finishes the deflater and writes its
		// trailing data, without which the compressed form cannot be inflated.
		os.close();
		
		return baos.toByteArray();
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T bytes2Object(byte[] bytes) throws Exception {
		return (T)bytes2Object(bytes, false);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T bytes2Object(byte[] bytes, boolean compressed) throws Exception {
		// The compressed flag must match the one used with object2Bytes, or reading the stream
		// header fails.
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		ObjectInputStream ois;
		if(compressed) {
			ois = new ObjectInputStream(new InflaterInputStream(bais));
		}
		else {
			ois = new ObjectInputStream(bais);
		}
		return (T)ois.readObject();
	}
	
	/**
	 * Orders entries by value with Comparable.compareTo; null values are not handled. A
	 * LinkedHashMap argument is reordered in place and returned; any other map is left as is and a
	 * new LinkedHashMap is returned.
	 */
	public static <U,V extends Comparable> Map<U,V> sortMapByValue(Map<U,V> m, boolean reverseMode) {
		List<Map.Entry<U,V>> list = new ArrayList<Map.Entry<U,V>>(m.entrySet());

		Comparator c;
		if(reverseMode) {
			c = SortMapByValueComparator.descending;
		}
		else {
			c = SortMapByValueComparator.ascending;
		}
		// Collections.sort is stable, so entries with equal values keep their previous iteration
		// order.
		Collections.sort(list, c);
		
		Map<U,V> oldM = null;
		// The entries are collected into the list before the map is cleared.
		if(m instanceof LinkedHashMap) {
			oldM = m;
			oldM.clear();
		}
		else {
			oldM = new LinkedHashMap<U,V>();
		}
		
		for (Map.Entry<U,V> entry : list) {
			oldM.put(entry.getKey(), entry.getValue());
		}
		
		return oldM;
	}
	
	private static class SortMapByValueComparator implements Comparator<Map.Entry> {
		
		public static Comparator ascending = new SortMapByValueComparator();
		/**
		 * Reverses the ascending comparator to give descending order.
		 */
		public static Comparator descending = Collections.reverseOrder(ascending);
		
	    public int compare(Map.Entry o1, Map.Entry o2) {
	        return ((Comparable) o1.getValue()).compareTo(o2.getValue());
	    }
	} 
	
	public static InetSocketAddress parseSocketAddress(String s) {
		String s1 = null;
		String s2 = null;
		// The first ':' is used; ',' is tried only when there is no colon.
		int i = s.indexOf(':');
		if(i < 0) {
			i = s.indexOf(',');
		}
		if(i > 0) {
			s1 = s.substring(0, i).trim();
			s2 = s.substring(i + 1).trim();
		}
		else {
			s1 = s;
		}
		
		// A lone numeric part is read as the port, not a host.
		if(s2 == null && s1.matches("^\\d+$")) {
			s2 = s1;
			s1 = null;
		}
		
		if(s1 == null) {
			s1 = "0.0.0.0";
		}
		
		if(s2 == null) {
			s2 = "0";
		}
		
		return new InetSocketAddress(s1, Integer.parseInt(s2));
	}
	
	public static String convertXmlSimple(String s) {
		if(s != null) {
			// '&' is replaced first so that the '&' in the entities added afterwards is not
			// escaped again.
			s = s.replaceAll("&", "&amp;");
			s = s.replaceAll("<", "&lt;");
			s = s.replaceAll(">", "&gt;");
		}
		return s;
	}
	
	public static <U,V> Map<V,U> list2Map(Collection<U> list, final String prop) {
		return list2Map(list, prop, MapType.Normal); 
	}
	
	/**
	 * Keys each element by the value GarUtilsExt.getProperty returns for prop, with the element as
	 * the value. A later element with the same key replaces an earlier one; the duplicate check
	 * runs only when assertions are enabled. A Tree map needs keys that are mutually comparable.
	 */
	public static <U,V> Map<V,U> list2Map(Collection<U> list, final String prop, MapType mapType) {
		
		Map<V,U> map;
		
		switch(mapType) {
		case Linked:
			map = new LinkedHashMap<V,U>();
			break;
		case Tree:
			map = new TreeMap<V,U>();
			break;
		default:
			map = new HashMap<V,U>();
			
		}
		
		if(list.size() >= 1) {
			// NormalDup only turns off the duplicate assertion; its map is a HashMap, like Normal.
			boolean bUnique = MapType.NormalDup != mapType;
			try {{
				for( U u : list ) {
					V key = GarUtils.<U,V>convertAll(GarUtilsExt.getProperty(u, prop));
					if(bUnique) {
						assert !map.containsKey(key);
					}
					
					map.put(key, u);
				}
			}}
			catch(Exception e) {
				throw new RuntimeException(e);
			}
		}
		
		return map;
	}
	
	/**
	 * A null list gives an empty result. With bUnique, a LinkedHashSet drops repeated values and
	 * keeps the first-seen order; otherwise every value is kept in list order.
	 */
	public static <U,V> Collection<V> listCollect(Collection<U> list, final String prop, boolean bUnique) {
		Collection<V> resultList;
		if(bUnique) {
			resultList = new LinkedHashSet<V>();
		}
		else {
			resultList = new ArrayList<V>();
		}
		
		if(list != null) {
			try {{
				for( U u : list ) {
					V key = GarUtils.<U,V>convertAll(GarUtilsExt.getProperty(u, prop));
					resultList.add(key);
				}
			}}
			catch(Throwable t) {
				throw new RuntimeException(t);
			}
		}
		
		return resultList;
	}
	
	/**
	 * Selects the map implementation used by list2Map and list2MapList; NormalDup gets a HashMap,
	 * like Normal.
	 */
	public enum MapType {
		Normal,
		Linked,
		Tree,
		NormalDup, // may have duplicated keys
	}
	
	
	/**
	 * Groups elements by the value of prop, each key mapping to its elements in list order.
	 */
	public static <U,V> Map<V,List<U>> list2MapList(List<U> list, final String prop) {
		return list2MapList(list, prop, MapType.Normal); 
	}
	
	public static <U,V> Map<V,List<U>> list2MapList(List<U> list, final String prop, MapType mapType) {
		Map<V,List<U>> map;
		
		switch(mapType) {
		case Linked:
			map = new LinkedHashMap<V,List<U>>();
			break;
		case Tree:
			map = new TreeMap<V,List<U>>();
			break;
		default:
			map = new HashMap<V,List<U>>();
		}
		if(list.size() >= 1) {
			try {{
				for( U u : list ) {
					V key = GarUtils.<U,V>convertAll(GarUtilsExt.getProperty(u, prop));
					List<U> list1 = map.get(key);
					if(list1 == null) {
						list1 = new ArrayList<U>();
						map.put(key, list1);
					}
					
					list1.add(u);
				}
			}}
			catch(Exception e) {
				throw new RuntimeException(e);
			}
		}
		
		return map;
	}
	
	/**
	 * Unchecked cast; because of erasure it is not checked here, and a wrong type fails only where
	 * the caller uses the value.
	 */
	public static <U,V> V convertAll(U u) {
		return (V)u;
	}
	
	public static String trim(String s) {
		if(s != null) {
			int len = s.length();
			int st = 0;
	    
			while ((st < len)) {
				char ch = s.charAt(st);
				if(ch <= ' ' || ch == '\u3000' || ch == '\u00A0') {
					st++;
				}
				else break;
			}
	    
			// The st < len guard stops the second scan from passing the first, so an all-blank
			// string yields "".
			while ((st < len)) {
				char ch = s.charAt(len - 1);
				if(ch <= ' ' || ch == '\u3000' || ch == '\u00A0') {
					len--;
				}
				else break;
			}
			
			s = ((st <= len) ? s.substring(st, len) : "");
		}
		
		return s;
	}
	
	/**
	 * Shortens s until half of its GB18030 byte count, rounded up, is at most bytesLen. For
	 * example, "abc" plus one two-byte character with bytesLen 2 has 5 bytes, so k = 3; one
	 * character is dropped, leaving "abc" with k = 2.
	 */
	public static String trimByBytes(String s, int bytesLen) throws IOException {
		if(s != null && s.length() > bytesLen) {
			int k = (s.getBytes("GB18030").length + 1) / 2;
			while(k > bytesLen) {
				// Drops k - bytesLen characters at a time, then measures again, since characters
				// differ in byte width.
				s = s.substring(0, s.length() - (k - bytesLen));
				k = (s.getBytes("GB18030").length + 1) / 2;
			}
		}
		return s;
	}
	
	public static int transfer(Reader input, Writer output) throws IOException {
		
		return GarUtils.transfer(input, output, -1);
	}
	
	public static int transfer(InputStream input, OutputStream output) throws IOException {
		return GarUtils.transfer(input, output, -1);
	}
	
	/**
	 * Copies until end of input or until max units have been copied; a negative max means no
	 * limit. For example, with max 300 each read asks for at most 300 bytes, then for the
	 * remainder. Neither stream is closed.
	 */
	public static int transfer(InputStream input, OutputStream output, long max) throws IOException {
		if(max < 0) {
			max = Long.MAX_VALUE;
		}
		
		byte[] buffer = new byte[1024 * 200];
		
		int iMax = buffer.length;
		if(iMax > max) {
			iMax = (int)max;
		}
		
		int total = 0;
		while(true) {
			int nr = input.read(buffer, 0, iMax);
			if(nr < 0) break;
			output.write(buffer, 0, nr);
			max -= nr;
			total += nr;
			if(max <= 0) {
					break;
			}
			
			// Shrinks the last read so no more than max units are taken from input.
			if(iMax > max) {
				iMax = (int)max;
			}
		}
		
		return total;
	}
	
	/**
	 * Same procedure as the byte version, counting chars.
	 */
	public static int transfer(Reader input, Writer output, long max) throws IOException {
		if(max < 0) {
			max = Long.MAX_VALUE;
		}
		
		char[] buffer = new char[1024 * 200];
		
		int iMax = buffer.length;
		if(iMax > max) {
			iMax = (int)max;
		}
		
		int total = 0;
		while(true) {
			int nr = input.read(buffer, 0, iMax);
			if(nr < 0) break;
			output.write(buffer, 0, nr);
			max -= nr;
			total += nr;
			if(max <= 0) {
					break;
			}
			
			if(iMax > max) {
				iMax = (int)max;
			}
		}
		
		return total;
	}

	/**
	 * The file stream is closed by try-with-resources; inputReadAll leaves a caller's stream open.
	 */
	public static byte[] fileReadAll(File file) throws IOException {
		byte[] bs;
		try(FileInputStream input = new FileInputStream(file);) {
			bs = inputReadAll(input);
		}
		return bs;
	}
	
	public static byte[] inputReadAll(InputStream input) throws IOException {
		byte[] bs;
		
		try(ByteArrayOutputStream output = new ByteArrayOutputStream();) {
			GarUtils.transfer(input, output);
			bs = output.toByteArray();
		}
		
		return bs;
	}

	public static char[] readerReadAll(Reader reader) throws IOException {
		char[] cs = null;
		try(CharArrayWriter writer = new CharArrayWriter();) {
			GarUtils.transfer(reader, writer);
			cs = writer.toCharArray();
		}
		return cs;
	}

	// 从classpath底下取得文件, 再读properties
	// 如果classloader中存在多个同名文件, 那么只读第一个文件
	public static Properties loadProperties(String resourceName) throws IOException {
		
		Properties p = null;
		do {
			// Falls back to the system loader when this class was loaded by the bootstrap loader,
			// which getClassLoader reports as null.
			ClassLoader cl = GarUtils.class.getClassLoader();
			if(cl == null) {
				cl = ClassLoader.getSystemClassLoader();
			}
			
			// A missing resource gives null, not an exception.
			URL url = cl.getResource(resourceName);
			if(url == null) break;
			
			InputStream input = url.openStream();
			if(input == null) break;
			
			p = new Properties();
			
			try {
				// Reading through a UTF-8 reader, rather than Properties.load(InputStream), which
				// uses ISO-8859-1, keeps non-Latin values intact.
				p.load(new InputStreamReader(input, "UTF-8"));
			}
			finally {
				input.close();
			}
		}
		while(false);
		
		return p;
	}
	
	// 按IEEE 754的位表示还原出double的精确值
	public static BigDecimal Ieee754Decode(double d) {
		// Returns null for infinities and NaN. Each step is exact: M / 2^52 and 1 / 2^|E| are
		// terminating decimals. For example, 0.5 has E field 1022 and M 0, so E = -1, m = 1 and
		// the result is exactly 0.5.
		BigDecimal t = null;
		do {
			if(Double.isInfinite(d) || Double.isNaN(d)) break;
			long n = Double.doubleToLongBits(d);
			int s = (int)(n >>> 63);
			assert s == 0 || s == +1;
			
			// The 11-bit exponent field and the 52-bit fraction field of the IEEE 754 layout.
			int E = (int)(n >>> 52) & 0x7FF;
			long M = n & 0x000FFFFFFFFFFFFFL;
			
			BigDecimal m;
			// decode E and M
			if(E == 0) {
				// Subnormal values: no implicit leading 1, and the exponent is fixed at -1022.
				E = 0 - 1023 + 1;
				//M / 2^52
				m = BigDecimal.valueOf(M).divide(BigDecimal.valueOf(0x10000000000000L));
			}
			else if(E == 0x7FF) {
				assert (System.currentTimeMillis() < 1);
				m = BigDecimal.ONE;
			}
			else {
				E = E - 1023;
				//1 + M / 2^52
				m = BigDecimal.valueOf(M).divide(BigDecimal.valueOf(0x10000000000000L)).add(BigDecimal.ONE);
			}
			
			// eT = 2 ^ E
			BigDecimal eT = BigDecimal.valueOf(2);
			if(E >= 0) {
				eT = eT.pow(E);
			}
			else {
				eT = BigDecimal.ONE.divide(eT.pow(-E));
			}
			
			t = eT.multiply(m);

			// set sign
			if(s == 1) {
				t = BigDecimal.ZERO.subtract(t);
			}
			
		}
		while(false);
		return t;
	}
	
	/**
	 * For a Field, returns the first type argument of its declared type when that argument is a
	 * class. Otherwise it walks the superclass chain of the class, or of the object's class, and
	 * returns the first type argument of the first parameterized superclass; for example, a class
	 * declared as extending Base<String> gives String.class. Returns null when nothing matches.
	 */
	public static <T> Class<T> getGenericType(Object obj) {
		Class<T> claz = null;
		do {
			if(obj instanceof Field) {
				Field field = (Field)obj;
				Type t = field.getGenericType();
				
				if(t != null && t instanceof ParameterizedType) {
					Type[] tas = ((ParameterizedType)t).getActualTypeArguments();
					if(tas != null && tas.length > 0) {
						Type ta = tas[0];
						if(ta instanceof Class) {
							// no check, just trust you
							claz = (Class<T>)ta;
							break;
						}
					}
				}
			}
			
			Class<?> c;
			if(obj instanceof Class) {
				c = (Class)obj;
			}
			else {
				c = obj.getClass();
			}
			
			while(c != null) {
				
				Type t = c.getGenericSuperclass();
				
				if(t != null && t instanceof ParameterizedType) {
					Type[] args = ((ParameterizedType)t).getActualTypeArguments();
					if(args != null && args.length > 0) {
						// This argument is cast without a check and may be a type variable or
						// another non-Class Type.
						claz = (Class<T>)args[0];
						break;
					}
				}
				
				Class superClass = c.getSuperclass();
				if(!Object.class.equals(superClass)) {
					c = superClass;
				}
				else break;
			}
		}
		while(false);
		return claz;
	}
	
	public static String getCurrentMethodName() {
		StackTraceElement[] stes = Thread.currentThread().getStackTrace();
		// Index 2 is taken as the caller's frame, skipping getStackTrace and this method.
		return stes != null && stes.length > 2 ? stes[2].getMethodName() : null;
	}
	
	/**
	 * Decides whether filterList keeps an item.
	 */
	public static interface ItemFilter<T> {
		public boolean select(T t);
	}
	
	/**
	 * Builds a new list of the items the filter selects, in iteration order; the input is not
	 * changed.
	 */
	public static <T> List<T> filterList(Collection<T> list, ItemFilter<T> itemFilter) {
		List<T> l1 = new ArrayList<T>();
		for(T t : list) {
			if(itemFilter.select(t)) {
				l1.add(t);
			}
		}
		return l1;
	}
	
	public static String convertMessy(String s, String encoding) throws IOException {
		if(s != null && s.length() >= 1) {
			do {
				if(encoding == null || encoding.length() < 1) {
					encoding = "UTF-8";
				}
				
				// Handles one match: byte-producing passes write to output, and char-producing
				// passes append straight to buffer.
				abstract class MessyProcessor {
					abstract void process(String s, int begin, int end);
				}
				
				// Both buffers are shared by every pass and reset for each pass or match, so the
				// passes must run one after another.
				final StringBuilder buffer = new StringBuilder();
				final ByteArrayOutputStream output = new ByteArrayOutputStream();
				
				// Copies the text between matches unchanged and replaces each match with what the
				// processor produced.
				class MessyProcessorTemplate {
					String process(String s, Pattern pattern, String encoding
					, MessyProcessor proc
					) throws IOException {
						Matcher m = pattern.matcher(s);
						
						
						buffer.setLength(0);
						int idx2 = 0;
						while(m.find()) {
							int idx1 = m.start(0);
							int idx3 = m.end(0);
							
							if(idx1 > idx2) {
								buffer.append(s.substring(idx2, idx1));
							}
							
							output.reset();
							proc.process(s, idx1, idx3);
							
							if(output.size() > 0) {
								buffer.append(new String(output.toByteArray(), encoding));
							}
							
							idx2 = idx3;
						}
						
						// idx2 stays 0 only when nothing matched, and then s is returned as it
						// was.
						if(idx2 != 0) {
							if(idx2 < s.length()) {
								buffer.append(s.substring(idx2));
							}
							s = buffer.toString();
						}
						
						return s;
					}

				}
				
				MessyProcessorTemplate template = new MessyProcessorTemplate();
				
				// Each %HH is three characters; the two hex digits after '%' give one byte.
				s = template.process(s, MessyPattern1, encoding, new MessyProcessor() {
					@Override
					void process(String s, int begin, int end) {
						assert (end - begin) % 3 == 0;
						
						for(int i1 = begin; i1 < end; i1 += 3) {
							int i2 = i1 + 3;
							int i3 = Integer.parseInt(s.substring(i1 + 1, i2 ), 16);
							output.write(i3);
						}
					}
				});
				
				// Each \xHH is four characters; the hex digits start two characters in.
				s = template.process(s, MessyPattern2, encoding, new MessyProcessor() {
					@Override
					void process(String s, int begin, int end) {
						assert (end - begin) % 4 == 0;
						
						for(int i1 = begin; i1 < end; i1 += 4) {
							int i2 = i1 + 4;
							int i3 = Integer.parseInt(s.substring(i1 + 2, i2 ), 16);
							output.write(i3);
						}
					}
				});
				
				// Appends the UTF-16 unit itself, so the encoding plays no part here.
				s = template.process(s, MessyPattern3, encoding, new MessyProcessor() {
					@Override
					void process(String s, int begin, int end) {
						assert end - begin == 6;
						
						int i2 = Integer.parseInt(s.substring(begin + 2, end ), 16);
						buffer.append((char)i2);
					}
				});
				
				// Takes the decimal digits between "&#" and ";" and casts them to a char, so
				// values above 0xFFFF are cut to 16 bits.
				s = template.process(s, MessyPattern4, encoding, new MessyProcessor() {
					@Override
					void process(String s, int begin, int end) {
						int i2 = Integer.parseInt(s.substring(begin + 2, end - 1));
						buffer.append((char)i2);
					}
				});
				
			}
			while(false);
		}
		return s;
	}
	
	
	

	/**
	 * Returns a Date unchanged and takes the first element of an array. Strings go through the
	 * 6-digit, 8-digit or numeric rules below, or else parseDate; numbers become times. Any other
	 * type throws.
	 */
	public static Date obj2Date(Object obj) {
		Date date = null;
		if(obj == null) {
			
		}
		else if(obj instanceof Date) {
			date = (Date)obj;
		}
		else {
			boolean isArray = obj.getClass().isArray();
			if(isArray) {
				if(Array.getLength(obj) <= 0) return null;
				obj = Array.get(obj, 0);
			}
			
			if(obj == null) {
				date = null;
			}
			else {
				if(obj instanceof String) {
					String s = obj.toString().trim();
					if(s.length() < 1) return null;
					
					// A 6-digit string is read as yyyyMM, the first day of that month.
					if(s.length() == 6 && s.matches("^\\d+$")) {
						return parseDate(s + "01");
					}
					
					// Eight digits are parsed directly with the compact pattern.
					if(s.matches("^\\d{8}$")) {
						try {
							synchronized(compatDateFormat) {
								return compatDateFormat.parse(s);
							}
						}
						catch(Throwable t) {
							throw new RuntimeException(t);
						}
					}
					
					// A decimal string becomes a number of seconds or milliseconds; for example,
					// "1.5" gives 1.5, then long 1.
					if(s.matches("^\\d+(\\.\\d+)?$")) {
						obj = Double.parseDouble(s);
					}
					else {
						return parseDate(s);
					}
				}
		
				if(obj instanceof Number) {
					long tick = ((Number)obj).longValue();
					// Values below Integer.MAX_VALUE are taken as seconds, so 1000 becomes
					// 1,000,000 ms; larger values are already milliseconds.
					if(tick < Integer.MAX_VALUE) {
						tick *= 1000;
						date = new Date(tick);
					}
					else {
						date = new Date(tick);
					}
				}
				else {
					throw new RuntimeException("can not convert to date (" + obj + ")");
				}
			}
		}
		return date;
	}
	
	/**
	 * True for a non-empty run of ASCII digits after trimming; signs and decimal points are
	 * rejected.
	 */
	public static boolean isIntegerString(String v) {
		boolean r = false;
		if(v != null) {
			v = v.trim();
			if(v.length() > 0 && v.matches("^\\d+$")) {
				r = true;
			}
		}
		return r;
	}
	
	/**
	 * Uses a public no-argument constructor when one exists. Otherwise it calls a static
	 * getInstance(), and if that fails it prints the message and tries Class.newInstance. A class
	 * without a no-argument constructor throws NoSuchMethodException here, wrapped in a
	 * RuntimeException.
	 */
	public static <T> T newInstance(Class<T> clz) {
		
		Object o;
		try {
			Constructor<T> c = clz.getDeclaredConstructor();
			// Tests only the public bit of the constructor's modifiers.
			boolean p = (c.getModifiers() & Modifier.PUBLIC) > 0;
			if(p) {
				o = clz.newInstance();
			}
			else {
				try {{
					Method m = clz.getDeclaredMethod("getInstance");
					o = GarUtils.<Object, T>convertAll(m.invoke(null));
				}}
				catch(Throwable t) {
					System.out.println(t.getMessage());
					o = clz.newInstance();
				}
			}
		}
		catch(Throwable t) {
			throw new RuntimeException(t);
		}
		return (T)o;
	}
	
	/**
	 * Rounds to two decimals, half up; for example, 3.14159F × 100 = 314.159 rounds to 314, giving
	 * 3.14.
	 */
	public static float refineCurrency(float f) {
		return Math.round(f * 100F) / 100F;
	}
	
	/**
	 * Replaces a subclass of Date, such as java.sql.Timestamp, with a plain Date holding the same
	 * millisecond time.
	 */
	public static Date standardDate(Date date) {
		if(date == null || date.getClass().equals(Date.class)) {
		}
		else {
			date = new Date(date.getTime());
		}
		return date;
	}
	
	/**
	 * Coerces val to claz1. For a primitive target, null or an empty or blank string becomes that
	 * type's zero, and other strings are parsed as double and then narrowed (a boolean target takes
	 * Boolean.valueOf, a char target the first character). For a Date target it uses obj2Date. For an enum target, a digit string is an ordinal index and other strings are
	 * names.
	 */
	public static Object convertAll(Object val, Class<?> claz1) 
			throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		
		// A non-primitive target that is neither a Date nor an enum gets val back unchanged.
		assert claz1 != null;
		if(claz1.isPrimitive()) {
			if(val == null) {
				if(boolean.class.equals(claz1)) {
					val = false;
				}
				else if(char.class.equals(claz1)) {
					val = (char)0;
				}
				else if(byte.class.equals(claz1)) {
					val = (byte)0;
				}
				else if(short.class.equals(claz1)) {
					val = (short)0;
				}
				else if(int.class.equals(claz1)) {
					val = 0;
				}
				else if(long.class.equals(claz1)) {
					val = (long)0;
				}
				else if(float.class.equals(claz1)) {
					val = 0.0F;
				}
				else if(double.class.equals(claz1)) {
					val = 0.0;
				}
			}
			else {
				
				// unwrap arrays down to their first non-null element
				while(val.getClass().isArray()) {
					// An empty array, or one whose elements are all null, is left as it is.
					int len2 = Array.getLength(val);
					if(len2 < 1) break;
					boolean found = false;
					for(int i4 = 0; i4 < len2; i4++) {
						Object val1 = Array.get(val, i4);
						if(val1 != null) {
							val = val1;
							found = true;
							break;
						}
					}
					if(found) {
					}
					else break;
				}
				
				// A wrapper class never equals a primitive class, so every Number is narrowed to
				// the target's type here.
				if(val instanceof Number) {
					if(claz1.equals(val.getClass())) {
						
					}
					else {
						Number obj = (Number)val;
						if(byte.class.equals(claz1)) {
							val = obj.byteValue();
						}
						else if(short.class.equals(claz1)) {
							val = obj.shortValue();
						}
						else if(int.class.equals(claz1)) {
							val = obj.intValue();
						}
						else if(long.class.equals(claz1)) {
							val = obj.longValue();
						}
						else if(float.class.equals(claz1)) {
							val = obj.floatValue();
						}
						else if(double.class.equals(claz1)) {
							val = obj.doubleValue();
						}
					}
				}
				
				if(val instanceof String) {
					String val1 = val.toString().trim();
					// A blank string takes the null path above and becomes the target's zero.
					if(val1.length() < 1) {
						val = null;
						val = GarUtils.convertAll(val, claz1);
					}
					else if(boolean.class.equals(claz1)) {
						val = Boolean.valueOf(val1);
					}
					else if(char.class.equals(claz1)) {
						val = val1.charAt(0);
					}
					else {
						// Parsing as double and recursing lets "12.7" become 12 for an int target,
						// since intValue truncates.
						double d = Double.parseDouble(val1);
						val = GarUtils.convertAll(d, claz1);
					}
				}
			}
		}
		else {
			if(Date.class.isAssignableFrom(claz1)) {
				val = obj2Date(val);
			}
			else if(claz1.isEnum()) {
				if(val instanceof String) {
					
					// A digit string is used as an index into values(), so an index beyond the
					// constants throws ArrayIndexOutOfBoundsException.
					if(((String)val).matches("^\\d+$")) {
						Method m = claz1.getMethod("values");
						Object[] vals1 = (Object[])m.invoke(null);
						val = vals1[Integer.parseInt((String)val)];
					}
					else {
						Method m = claz1.getMethod("valueOf", String.class);
						val = m.invoke(null, val);
					}
				}
			}
		}
		
		return val;
	}
	
	public static boolean isMongoSimpleType(Class<?> claz) {
		return MongoSimpleTypes.contains(claz);
	}
	
	/**
	 * Preferences node that holds the counter, created on first use.
	 */
	private static Preferences _Preferences;
	
	/**
	 * Returns the next value of a counter kept in the user preferences, so it continues across
	 * runs. For example, a stored 41 is replaced by 42 and 42 is returned. The method's own lock
	 * is on GarUtils.class, the same monitor the inner blocks take again.
	 */
	public static synchronized int getTimeIntId() {
		// persistent counter kept in the user preferences
		if(_Preferences == null) {
			synchronized(GarUtils.class) {
				if(_Preferences == null) {

					_Preferences = Preferences.userRoot().node(GarUtils.class.getName());
				}
			}
		}
		
		synchronized(GarUtils.class) {
			int v = _Preferences.getInt("_getTimeIntId", 0);
			_Preferences.putInt("_getTimeIntId", (v + 1));
			return v + 1;
		}
	}
	
	/**
	 * Reverses any array in place, primitive arrays included, through reflection; a non-array
	 * throws IllegalArgumentException from Array.getLength.
	 */
	public static void reverseArray(Object obj) {
		if(obj != null) {
			int len = Array.getLength(obj);
			if(len >= 2) {
				// For an odd length the middle element stays where it is.
				int half = len / 2;
				for(int i = 0; i < half; i++) {
					Object a = Array.get(obj, i);
					int j = len - 1 - i;
					Object b = Array.get(obj, j);
					Array.set(obj, i, b);
					Array.set(obj, j, a);
				}
			}
		}
	}
	
	/**
	 * When timeout is below 1, call runs on the calling thread. Otherwise it runs on a daemon
	 * thread that is polled in 50 ms steps until it ends or the timeout has elapsed. Afterwards, an
	 * exception raised by call is rethrown, wrapped in a RuntimeException if it is not an Exception,
	 * and a result not yet produced reads as null.
	 */
	public static <T> T callWithTimeoutSimple(final Callable<T> call, final long timeout) throws Exception {
		T result;
		
		do {
			if(timeout < 1) {
				result = call.call();
				break;
			}
			
			// Single-slot holders, because the anonymous thread can only capture final locals.
			final List<T> results = new ArrayList<T>(1);
			results.add(null);
			
			final Throwable[] exceptions = new Throwable[1];
			
			Thread thread = new Thread() {
				public void run() {
					try {
						results.set(0, call.call());
					} catch (Throwable t) {
						exceptions[0] = t;
					}
				}
			};
			
			// Daemon status keeps a timed-out call from holding the JVM open; the thread is not
			// stopped and keeps running.
			thread.setDaemon(true);
			thread.start();
			
			// Polling in 50 ms steps can wait up to about 50 ms past the timeout.
			long start = System.currentTimeMillis();
			while(true) {
				// isAlive() seeing the thread ended makes its result and exception visible here
				if(thread.isAlive() && System.currentTimeMillis() - start < timeout) {
					Thread.sleep(50);
				}
				else break;
			}
			
			// A failure is reported even when it happened after the wait began.
			Throwable t = exceptions[0];
			if(t != null) {
				if(t instanceof Exception) {
					throw (Exception)t;
				}
				else {
					throw new RuntimeException(t);
				}
			}
			
			result = results.get(0);
		}
		while(false);
		
		return result;
	}
	
	/**
	 * One handler factory per class loader; registerUrlContent and openConnection both lock this
	 * instance for the inner maps.
	 */
	private static final MyURLStreamHandlerFactory protocolFactory;
	static {
		protocolFactory = new MyURLStreamHandlerFactory();
	}
	
	/**
	 * Serves URL content from in-memory byte arrays, keyed first by protocol name and then by file
	 * name.
	 */
	private static class MyURLStreamHandlerFactory extends URLStreamHandler
	implements URLStreamHandlerFactory {
	
		public boolean registered;
		
		/**
		 * Outer keys are protocol names this handler answers for; inner maps go from file name to
		 * content.
		 */
		public final Map<String, Map<String, byte[]>> protocols = new ConcurrentHashMap<String, Map<String, byte[]>>();
		
		public MyURLStreamHandlerFactory() {
			
		}
		
		/**
		 * Returning null for other protocols leaves them to the default URL handlers.
		 */
		public URLStreamHandler createURLStreamHandler(String protocol) {
			return !protocols.containsKey(protocol) ? null : this;
		}

	    protected URLConnection openConnection(final URL u) throws IOException {
	    	String file = u.getFile();
	    	if(file.startsWith("/")) {
	    		file = file.substring(1);
	    	}
	    	
	    	final byte[] bs;
	    	
	    	Map<String, byte[]> map = protocols.get(u.getProtocol());
	    	if(map != null) {
	    		synchronized(GarUtils.protocolFactory) {
	    			bs = map.get(file);
	    		}
	    	}
	    	else bs = null;
	    	
	    	// connect() always throws FileNotFoundException, while getInputStream is overridden to
	    	// return the stored bytes directly, or null for an unknown name.
	    	URLConnection conn = new URLConnection(u) {
	            public void connect() throws IOException {
	            	throw new FileNotFoundException(u.toString());
	            }
				@Override
	            public InputStream getInputStream() throws IOException {
	            	return bs == null ? null : new ByteArrayInputStream(bs);
	            }
	    	};
	    	return conn;
	    }
	} //end class MyURLStreamHandlerFactory

	/**
	 * Stores bytes only for a protocol that already has a map, and otherwise returns null; an
	 * existing entry with the same name is replaced.
	 */
	public static URL registerUrlContent(String protocol, String fileName, byte[] bytes) throws IOException {
		URL url = null;
		
		Map<String, byte[]> map = protocolFactory.protocols.get(protocol);
		if(map != null) {
			synchronized(GarUtils.protocolFactory) {
				map.put(fileName, bytes);
			}
			url = new URL(protocol + "://host/" + fileName);
		}
		else url = null;
		
		return url;
		
	}

	/**
	 * Splits a log line on spaces, treating "..." and [...] as single tokens without their
	 * delimiters. For example, a "b c" [d] gives "a", "b c", "d", then null. tokens and sb may be
	 * reused across calls; a new array of 24 slots and a new builder are made when they are null.
	 */
	public static String[] parseLogLine(String[] tokens, StringBuilder sb, String line) {
		int idx = 0;
		
		if(line != null) {
			if(tokens == null) {
				tokens = new String[24];
			}
			
			if(sb == null) {
				sb = new StringBuilder();
			}
			
			char c;
			line = line.trim();
			int len = line.length();
			
			char[] chars = new char[len + 1];
			line.getChars(0, len, chars, 0);
			// A trailing space sentinel flushes the last token without a separate end-of-line
			// step.
			chars[len] = ' ';
			int wrapChar = 0;
			boolean mustAdd = false;
			for(int i = 0; i <= len; i++) {
				c = chars[i];
				// Inside a quote or bracket every character, spaces included, belongs to the
				// token. A quote still open at the end swallows the sentinel, so its token is not
				// emitted.
				if(wrapChar > 0) {
					if(c == wrapChar) {
						c = ' ';
						wrapChar = 0;
						mustAdd = true;
					}
					else {
						sb.append(c);
						continue;
					}
				}
				
				if(c == ' ') {
					// mustAdd makes an empty quoted token such as "" count as a token.
					if(sb.length() > 0 || mustAdd) {
						if(idx >= tokens.length) break;
						tokens[idx++] = sb.toString();
						sb.setLength(0);
					}
					mustAdd = false;
				}
				else if(c == '"' || c == '[') {
					// A quote or bracket opens a group only at the start of a token; in the middle
					// of a token it is kept as text.
					if(sb.length() == 0) {
						if(c == '[') {
							wrapChar = ']';
						}
						else {
							wrapChar = c;
						}
					}
					else {
						sb.append(c);
					}
				}
				else {
					sb.append(c);
				}
			}
			
			// The null after the last token marks where this line's tokens end in a reused array.
			if(idx < tokens.length) {
				tokens[idx] = null;
			}
		}
		else {
			tokens = null;
		}
		return tokens;
	}
	
	/**
	 * Returns its argument so a call can sit inside an expression.
	 */
	public static Object logException(Throwable t) {
		t.printStackTrace();
		return t;
	}

	/**
	 * Errors and other non-Exception throwables are wrapped; Exceptions are returned as they are.
	 */
	public static Exception throwable2Exception(Throwable t) {
		Exception ex;
		if(t instanceof Exception) {
			ex = (Exception)t;
		}
		else {
			ex = new Exception(t);
		}
		return ex;
	}
	
	/**
	 * Null gives null and a Collection is returned as the same object. Arrays, primitive arrays
	 * included with boxing, and other Iterables are copied into a new list, and any other object
	 * becomes a one-element list.
	 */
	public static <E> Collection<E> obj2Collection(Object obj) {
		Collection<E> result;
		
		do {
			if(obj == null) {
				result = null;
				break;
			}
			
			if(obj instanceof Collection) {
				result = (Collection<E>)obj;
				break;
			}
			
			if(obj.getClass().isArray()) {
				int len = Array.getLength(obj);
				List<E> list = new ArrayList<E>(len);

				for(int i = 0; i < len; i++) {
					E item = GarUtils.<Object, E>convertAll(Array.get(obj, i));
					list.add(item);
				}
				
				result = list;
				break;
			}
			
			if(obj instanceof Iterable) {
				List<E> list = new ArrayList<E>();
				Iterator iter = ((Iterable)obj).iterator();
				while(iter.hasNext()) {
					Object itemSrc = iter.next();
					E item = GarUtils.<Object, E>convertAll(itemSrc);
					list.add(item);
				}
				result = list;
				break;
			}
			
			{
				List<E> list = new ArrayList<E>();
				E item = GarUtils.<Object, E>convertAll(obj);
				list.add(item);
				result = list;
				break;
			}
		}
		while(false);
		
		return result;
	}
	
	/**
	 * With a null array it returns a new Object[]. Otherwise it fills the caller's array from
	 * index 0: a shorter array throws, and slots past the last item are left unchanged.
	 */
	public static <E> Object iterable2Array(Iterable<E> iter, Object array) {
		Object result;
		
		do {
			Collection<E> list = obj2Collection(iter);
			if(list == null) {
				result = null;
				break;
			}
			
			if(array == null) {
				Object[] results2 = new Object[list.size()];
				array = list.toArray(results2);
				result = array;
				break;
			}
			
			int i = 0;
			Iterator<E> iter1 = list.iterator();
			while(iter1.hasNext()) {
				E item = iter1.next();
				Array.set(array, i++, item);
			}
			result = array;
			break;
		}
		while(false);
		
		return result;
	}
	

	/**
	 * Renders the full stack trace, causes included, as printed by printStackTrace.
	 */
	public static String exception2String(Throwable t) {
		StringWriter out = new StringWriter();
		PrintWriter writer = new PrintWriter(out);
		t.printStackTrace(writer);
		writer.flush();
		return out.toString();
	}

	/**
	 * Unlike the assert keyword, this check runs even when assertions are disabled.
	 */
	public static void Assert(boolean b) {
		if(!b) {
			throw new AssertionError();
		}
	}

}
