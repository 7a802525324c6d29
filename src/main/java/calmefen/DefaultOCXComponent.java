package calmefen;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import beldavio.GUIManagerI;
import beldavio.PropertyListHelper;
import beldavio.PvxComponent;

import mirilia.JavXUtil;
import mirilia.PvxHost;

import util.DefaultLogManager;

/**
 * Hosts a Java object that the host made with DEF OBJECT as a control: the host reads and writes its
 * bean properties by name, calls its methods (<code>name(arg,"text",...)</code>), and wires its
 * listener events to a control value that is sent to the host.
 */
public class DefaultOCXComponent implements PvxComponent, OCXComponentI {
	Object comp;
	GUIManagerI guiManager;
	PvxHost host;
	byte eom;
	int focusVal;
	String message = "";

	public DefaultOCXComponent(Object comp, GUIManagerI guiManager, PvxHost host) {
		this.comp = comp;
		this.guiManager = guiManager;
		this.host = host;
	}

	public Object getJavaComponent() {
		return comp;
	}

	public byte getMajor() {
		return (byte) 'Y';
	}

	/**
	 * The number under which the GUI manager keeps this object (directly or wrapped in a
	 * DefaultPvxComponent); 0 when it keeps it nowhere.
	 */
	public int getCtl() {
		String key = findKey(guiManager.getHighActiveCtrls());
		if (key == null) {
			key = findKey(guiManager.getGlobalCtrls());
		}
		return key == null ? 0 : Integer.parseInt(key.substring(3));
	}

	private String findKey(Hashtable ctrls) {
		if (ctrls == null) {
			return null;
		}
		Enumeration keys = ctrls.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object val = ctrls.get(key);
			if (val == this || (val instanceof DefaultPvxComponent && ((DefaultPvxComponent) val).ocxComponent == this)) {
				return key.toString();
			}
		}
		return null;
	}

	public String getCtlString() {
		return "Ctl" + getCtl();
	}

	public byte getEOM() {
		return eom;
	}

	public void setEOM(byte eom) {
		this.eom = eom;
	}

	public int getFocusVal() {
		return focusVal;
	}

	public void setFocusVal(int focusVal) {
		this.focusVal = focusVal;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** The object's bean property names, separated by commas. */
	public String getProps() {
		StringBuffer props = new StringBuffer();
		try {
			PropertyDescriptor[] pds = Introspector.getBeanInfo(comp.getClass()).getPropertyDescriptors();
			for (int x = 0; x < pds.length; x++) {
				String name = pds[x].getName();
				if (x > 0) {
					props.append(',');
				}
				props.append(Character.toUpperCase(name.charAt(0))).append(name.substring(1));
			}
		} catch (Exception e) {
			DefaultLogManager.log(2, "No properties for " + comp.getClass().getName() + ": " + e);
		}
		return props.toString();
	}

	/**
	 * Reads a property through its getter, or calls a method when the name is a call. A numeric read
	 * gives a boolean as 1 or 0, the values that setPropVal takes.
	 */
	public String getPropVal(String propName, boolean bNumeric) {
		try {
			Object val;
			if (JavXUtil.isMethodCall(propName)) {
				val = callMethod(propName);
			} else {
				Method getter = findMethod("get" + propName, 0);
				if (getter == null) {
					getter = findMethod("is" + propName, 0);
				}
				val = getter == null ? comp.getClass().getField(propName).get(comp) : getter.invoke(comp);
			}
			if (bNumeric && val instanceof Boolean) {
				return ((Boolean) val).booleanValue() ? "1" : "0";
			}
			return val == null ? "" : val.toString();
		} catch (Exception e) {
			DefaultLogManager.log(2, "Get " + propName + " failed: " + e);
			return "";
		}
	}

	/** Writes a property through its setter, or calls a method when the name is a call. */
	public void setPropVal(String propName, String writeValue, boolean bNumeric) {
		try {
			if (JavXUtil.isMethodCall(propName)) {
				callMethod(propName);
				return;
			}
			Method[] methods = comp.getClass().getMethods();
			for (int x = 0; x < methods.length; x++) {
				if (methods[x].getName().equalsIgnoreCase("set" + propName) && methods[x].getParameterTypes().length == 1) {
					Object arg = convert(writeValue, methods[x].getParameterTypes()[0]);
					if (arg != null) {
						methods[x].invoke(comp, new Object[] {arg});
						return;
					}
				}
			}
			java.lang.reflect.Field fld = comp.getClass().getField(propName);
			fld.set(comp, convert(writeValue, fld.getType()));
		} catch (Exception e) {
			DefaultLogManager.log(2, "Set " + propName + " failed: " + e);
		}
	}

	/** Calls <code>name(arg,...)</code>: quoted arguments are text, others numbers or booleans. */
	private Object callMethod(String call) throws Exception {
		String name = call.substring(0, call.indexOf('(')).trim();
		Vector args = splitArgs(call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')));
		Method[] methods = comp.getClass().getMethods();
		for (int x = 0; x < methods.length; x++) {
			Class[] types = methods[x].getParameterTypes();
			if (!methods[x].getName().equalsIgnoreCase(name) || types.length != args.size()) {
				continue;
			}
			Object[] vals = new Object[types.length];
			boolean fits = true;
			for (int y = 0; y < types.length && fits; y++) {
				vals[y] = convert((String) args.elementAt(y), types[y]);
				fits = vals[y] != null;
			}
			if (fits) {
				return methods[x].invoke(comp, vals);
			}
		}
		throw new NoSuchMethodException(call);
	}

	private static Vector splitArgs(String argStr) {
		Vector args = new Vector();
		StringBuffer arg = new StringBuffer();
		boolean quoted = false;
		for (int x = 0; x < argStr.length(); x++) {
			char c = argStr.charAt(x);
			if (c == '"') {
				quoted = !quoted;
				arg.append(c);
			} else if (c == ',' && !quoted) {
				args.addElement(arg.toString().trim());
				arg.setLength(0);
			} else {
				arg.append(c);
			}
		}
		if (args.size() > 0 || arg.toString().trim().length() > 0) {
			args.addElement(arg.toString().trim());
		}
		return args;
	}

	/** The value as the given type, or null when it can't be one. */
	private static Object convert(String val, Class type) {
		boolean quoted = val.length() > 1 && val.startsWith("\"") && val.endsWith("\"");
		String text = quoted ? val.substring(1, val.length() - 1) : val.trim();
		try {
			if (type == String.class || type == Object.class) {
				return text;
			} else if (quoted) {
				return null;
			} else if (type == int.class || type == Integer.class) {
				return Integer.valueOf(text);
			} else if (type == long.class || type == Long.class) {
				return Long.valueOf(text);
			} else if (type == short.class || type == Short.class) {
				return Short.valueOf(text);
			} else if (type == byte.class || type == Byte.class) {
				return Byte.valueOf(text);
			} else if (type == double.class || type == Double.class) {
				return Double.valueOf(text);
			} else if (type == float.class || type == Float.class) {
				return Float.valueOf(text);
			} else if (type == boolean.class || type == Boolean.class) {
				return Boolean.valueOf(text.equals("1") || text.equalsIgnoreCase("true"));
			} else if (type == char.class || type == Character.class) {
				return text.length() == 1 ? Character.valueOf(text.charAt(0)) : null;
			}
		} catch (NumberFormatException e) {
		}
		return null;
	}

	private Method findMethod(String name, int args) {
		Method[] methods = comp.getClass().getMethods();
		for (int x = 0; x < methods.length; x++) {
			if (methods[x].getName().equalsIgnoreCase(name) && methods[x].getParameterTypes().length == args) {
				return methods[x];
			}
		}
		return null;
	}

	/**
	 * Finds the add...Listener method whose listener has a method named <code>event</code>, and adds
	 * a listener that sends <code>ctl</code> to the host when that event fires.
	 */
	public void addPvxListener(String event, String ctl) {
		final int ctlValue = Integer.parseInt(ctl.trim());
		final String eventName = event.trim();
		Method[] methods = comp.getClass().getMethods();
		for (int x = 0; x < methods.length; x++) {
			Class[] types = methods[x].getParameterTypes();
			if (!methods[x].getName().startsWith("add") || !methods[x].getName().endsWith("Listener")
					|| types.length != 1 || !types[0].isInterface()) {
				continue;
			}
			Method[] evts = types[0].getMethods();
			for (int y = 0; y < evts.length; y++) {
				if (evts[y].getName().equalsIgnoreCase(eventName)) {
					Object listener = Proxy.newProxyInstance(types[0].getClassLoader(), new Class[] {types[0]},
							new InvocationHandler() {
								public Object invoke(Object proxy, Method m, Object[] args) {
									if (m.getName().equalsIgnoreCase(eventName)) {
										host.sendCtl(ctlValue);
									} else if (m.getName().equals("equals")) {
										return Boolean.valueOf(proxy == args[0]);
									} else if (m.getName().equals("hashCode")) {
										return Integer.valueOf(System.identityHashCode(proxy));
									} else if (m.getName().equals("toString")) {
										return "PvxListener " + eventName + " -> " + ctlValue;
									}
									return null;
								}
							});
					try {
						methods[x].invoke(comp, new Object[] {listener});
					} catch (Exception e) {
						DefaultLogManager.log(2, "Can't add " + eventName + " listener: " + e);
					}
					return;
				}
			}
		}
		DefaultLogManager.log(2, "No " + eventName + " event in " + comp.getClass().getName());
	}

	/** No property list is kept for a hosted object. */
	public PropertyListHelper getPropertyListHelper() {
		return null;
	}

	public boolean hasFocus() {
		return false;
	}

	public void removeAllPvxListeners() {
	}

	// The original geometry strings are kept by the DefaultPvxComponent wrapper.
	public void setOriginalCol(String col) {
	}

	public void setOriginalCols(String cols) {
	}

	public void setOriginalLine(String line) {
	}

	public void setOriginalLines(String lines) {
	}

	public String getOriginalCol() {
		return null;
	}

	public String getOriginalCols() {
		return null;
	}

	public String getOriginalLine() {
		return null;
	}

	public String getOriginalLines() {
		return null;
	}
}
