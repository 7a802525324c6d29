package beldavio;

/**
 * The user object of a tree node (lorrirex.PvxTreeNode): the item's text and state. When the
 * tree has bitmaps in its data, a leading "{name}" in the text names the node's image.
 */
public class PvxNode {
	public String m_name;
	public String bmpName;
	public String itemTag;
	public int ItemState;

	/**
	 * @param index the token's position in the loaded path
	 * @param text the item text, "{bitmap}text" when bitmapsInData
	 * @param bitmapsInData whether a leading "{...}" names a bitmap
	 */
	public PvxNode(int index, String text, boolean bitmapsInData) {
		m_name = text;
		if (bitmapsInData && text.startsWith("{")) {
			int close = text.indexOf('}');
			if (close != -1) {
				bmpName = text.substring(1, close);
				m_name = text.substring(close + 1);
			}
		}
	}

	public String getName() {
		return m_name;
	}

	public String toString() {
		return m_name;
	}
}
