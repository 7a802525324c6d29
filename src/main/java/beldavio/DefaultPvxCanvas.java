/*
 * Builds a text-plane view and model through the host's GUI manager, links them, and gives the
 * view an Mse packet. The shorter constructors forward to the full one with a null title, a false
 * printer flag or a null status bar.
 */
package beldavio;

import java.awt.Component;

import mirilia.PvxHost;

public class DefaultPvxCanvas implements PvxCanvas {
	TextPlaneView view;
	TextPlaneModel model;

	public DefaultPvxCanvas(int x, int y, int widt, int hight, int bor,
			int[] cur, int windNumb, boolean txtWn, PvxHost appl) {
		this(x, y, widt, hight, bor, cur, windNumb, txtWn, appl, null, false,
				(Component) null);
	}

	public DefaultPvxCanvas(int x, int y, int widt, int hight, int bor,
			int[] cur, int windNumb, boolean txtWn, String titl, PvxHost appl) {
		this(x, y, widt, hight, bor, cur, windNumb, txtWn, appl, titl, false,
				(Component) null);
	}

	public DefaultPvxCanvas(int x, int y, int widt, int hight, int bor,
			int[] cur, int windNumb, boolean txtWn, String titl, PvxHost appl,
			boolean prnter) {
		this(x, y, widt, hight, bor, cur, windNumb, txtWn, appl, titl, prnter,
				(Component) null);
	}

	public DefaultPvxCanvas(int x, int y, int widt, int hight, int bor,
			int[] cur, int windNumb, boolean txtWn, Component statBar,
			PvxHost appl) {
		this(x, y, widt, hight, bor, cur, windNumb, txtWn, appl, null, false,
				statBar);
	}

	/**
	 * The order matters: the model is made after the view because it takes the view. createMSE
	 * must run last because the Mse constructor reads the character width and height from the
	 * model, and may read the view's component for the screen size.
	 */
	public DefaultPvxCanvas(int x, int y, int widt, int hight, int bor,
			int[] cur, int windNumb, boolean txtWn, PvxHost appl, String titl,
			boolean prnter, Component statBar) {
		view = ((PvxGUIManager) appl.getPvxGuiManager()).makeTextPlaneView(
				this, statBar, appl);
		model = ((PvxGUIManager) appl.getPvxGuiManager()).makeTextPlaneModel(
				x, y, widt, hight, bor, cur, windNumb, txtWn, appl, titl,
				prnter, view);
		view.setTextPlaneModel(model);
		view.setMse(createMSE());
	}

	public void setToNull() {
		view.setToNull();
		model.setToNull();
	}

	/**
	 * When PvxGUIManager.screenSize is null, Mse falls back to the screen size from the view
	 * component's toolkit.
	 */
	public MseI createMSE() {
		return new Mse(this, PvxGUIManager.screenSize);
	}

	public TextPlaneView getTextPlaneView() {
		return view;
	}

	public TextPlaneModel getTextPlaneModel() {
		return model;
	}
}
