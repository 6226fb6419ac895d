/*
 * Builds an AWT options panel that edits a globe icon and keeps its own fields in step with that
 * globe. A Choice at the top names three pages, and a CardLayout shows the page whose name matches
 * the selected item. The constructor builds each page once through its lazy getter, and those
 * getters create the text fields and checkboxes that the other methods use. User edits reach the
 * globe through action, which parses or reads the widgets and calls the globe's setters. Changes
 * made on the globe come back through propertyChange, which rewrites the matching widgets.
 */
package ch.belsazo.globeawt;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * The GlobePropertyAWT102 combines a set of options pages in order to
 * visualize and edit a GlobeIconAWT102.
 */
public class GlobePropertyAWT102
extends Panel
implements PropertyChangeListener
{
	/**
	 * The globe being edited; every page reads its first values from it and every edit is written
	 * back to it.
	 */
	private GlobeIconAWT102 globe_;
	/**
	 * Radians per degree; multiplying degrees by it gives radians, for example 90 * DEG1 = PI / 2,
	 * and dividing radians by it gives degrees.
	 */
	private final static double DEG1 = Math.PI / 180.0;
	private Panel viewPanel_;
	private Panel imagePanel_;
	private Panel timePanel_;
	private Panel earthPanel_;
	private Panel cardPanel_;
	private TextField latitudeTF_;
	private TextField longitudeTF_;
	private TextField translateyTF_;
	private TextField translatexTF_;
	private TextField zoomTF_;
	private Checkbox fillCB_;
	private Checkbox outlineCB_;
	private Checkbox gridCB_;
	/**
	 * Its item labels double as the card names, so the selected item can be handed straight to the
	 * CardLayout.
	 */
	private Choice choice_;
	private CardLayout card_;
	public GlobePropertyAWT102(GlobeIconAWT102 globe)
	{
		setLayout(new BorderLayout());

		globe_ = globe;
		// Registering as a listener lets later changes on the globe, from any source, be copied
		// into the fields built below.
		globe_.addPropertyChangeListener(this);
		choice_ = new Choice();
		choice_.addItem("Viewing position");
		choice_.addItem("Image");
		choice_.addItem("Earth");
		add("North",choice_);

		card_ = new CardLayout();
		cardPanel_ = new Panel();
		cardPanel_.setLayout(card_);
		// Each card name must match a Choice item exactly, or choosing that item in action shows
		// no matching page.
		cardPanel_.add("Viewing position", getViewPanel());
		cardPanel_.add("Image", getImagePanel());
		cardPanel_.add("Earth", getEarthPanel());
		add("Center",cardPanel_);
		// The first page shown matches the Choice's first item, so the two agree at start.
		card_.show(cardPanel_, "Viewing position");

	}
	/**
	 * Handles the choice of the option page and the changes made on the pages.
	 */
	public boolean action(Event evt, Object what)
	{
		// Uses the old AWT event model: returning true marks the event as handled, and other
		// events go to the superclass.
		if (evt.target == choice_) {
			card_.show(cardPanel_, choice_.getSelectedItem());
			return true;
		} else if (evt.target == longitudeTF_ || evt.target == latitudeTF_) {
			// Both angles are parsed and sent together, so editing either field also resends the
			// other. If either text cannot be parsed, the globe is left unchanged and the toolkit
			// beeps. For example, a latitude of 45 becomes 45 * DEG1, about 0.785 radians, and the
			// third rotation angle is always 0.
			try {
				NumberFormat format = NumberFormat.getInstance();
				globe_.setRotation(
					format.parse(latitudeTF_.getText()).doubleValue() * DEG1,
					format.parse(longitudeTF_.getText()).doubleValue() * DEG1,
					0d
				);
			} catch (ParseException e) {
				getToolkit().beep();
			}
			return true;
		} else if (evt.target == translatexTF_ || evt.target == translateyTF_ || evt.target == zoomTF_) {
			// Translation is sent before zoom, so if only the zoom text fails to parse, the new
			// shift is still applied before the beep. intValue truncates, so a shift of 12.7
			// becomes 12. Unlike the rotation branch, this branch does not return true and falls
			// through to super.action.
			try {
				NumberFormat format = NumberFormat.getInstance();
				globe_.setTranslation(
					format.parse(translatexTF_.getText()).intValue(),
					format.parse(translateyTF_.getText()).intValue()
				);
				globe_.setScaleFactor(
					format.parse(zoomTF_.getText()).doubleValue()
				);
			} catch (ParseException e) {
				getToolkit().beep();
			}
		} else if (evt.target == fillCB_) {
			// The checkbox's new state is passed straight to the globe.
			globe_.setFilled(fillCB_.getState());
		} else if (evt.target == outlineCB_) {
			globe_.setOutlined(outlineCB_.getState());
		} else if (evt.target == gridCB_) {
			globe_.setDrawGrid(gridCB_.getState());
		}
		// The translation, zoom and checkbox branches also end here, as do events from any other
		// component.
		return super.action(evt, what);
	}
	/**
	 * Creates the view option page.
	 */
	public Panel getViewPanel()
	{
		// The page and its fields are made on the first call only, and later calls return the same
		// panel.
		if (viewPanel_ == null) {
			NumberFormat format = NumberFormat.getInstance();
			GridBagLayout layout = new GridBagLayout();
			viewPanel_ = new Panel();
			viewPanel_.setLayout(layout);

			// Latitude
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.anchor = GridBagConstraints.EAST;
			Label label1 = new Label("Latitude");
			layout.setConstraints(label1, gridBagConstraints1);
			viewPanel_.add(label1);

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			// The latitude field shows the globe's X rotation, converted from radians to degrees.
			latitudeTF_ = new TextField(format.format(globe_.getRotationX() / DEG1), 5);
			layout.setConstraints(latitudeTF_, gridBagConstraints2);
			viewPanel_.add(latitudeTF_);

			// Longitude
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.anchor = GridBagConstraints.EAST;
			Label label2 = new Label("Longitude");
			layout.setConstraints(label2, gridBagConstraints3);
			viewPanel_.add(label2);

			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.anchor = GridBagConstraints.EAST;
			// The longitude field shows the globe's Y rotation, also converted to degrees.
			longitudeTF_ = new TextField(format.format(globe_.getRotationY() / DEG1), 5);
			layout.setConstraints(longitudeTF_, gridBagConstraints4);
			viewPanel_.add(longitudeTF_);
		}
		return viewPanel_;
	}
	/**
	 * Creates the image option page.
	 */
	public Panel getImagePanel()
	{
		if (imagePanel_ == null) {
			NumberFormat format = NumberFormat.getInstance();
			GridBagLayout layout = new GridBagLayout();
			imagePanel_ = new Panel();
			imagePanel_.setLayout(layout);

			// Image translation x
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.anchor = GridBagConstraints.EAST;
			Label label1 = new Label("Shift X");
			layout.setConstraints(label1, gridBagConstraints1);
			imagePanel_.add(label1);

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			// The shifts are shown as they are stored, with no unit conversion.
			translatexTF_ = new TextField(format.format(globe_.getTranslationX()), 5);
			layout.setConstraints(translatexTF_, gridBagConstraints2);
			imagePanel_.add(translatexTF_);

			// Image translation y
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.anchor = GridBagConstraints.EAST;
			Label label2 = new Label("Shift Y");
			layout.setConstraints(label2, gridBagConstraints3);
			imagePanel_.add(label2);

			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.anchor = GridBagConstraints.EAST;
			translateyTF_ = new TextField(format.format(globe_.getTranslationY()), 5);
			layout.setConstraints(translateyTF_, gridBagConstraints4);
			imagePanel_.add(translateyTF_);

			// Scale factor
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridy = 2;
			gridBagConstraints5.anchor = GridBagConstraints.EAST;
			Label label3 = new Label("Magnification");
			layout.setConstraints(label3, gridBagConstraints5);
			imagePanel_.add(label3);

			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 1;
			gridBagConstraints6.gridy = 2;
			gridBagConstraints6.anchor = GridBagConstraints.EAST;
			// The magnification field shows the globe's scale factor unchanged.
			zoomTF_ = new TextField(format.format(globe_.getScaleFactor()), 5);
			layout.setConstraints(zoomTF_, gridBagConstraints6);
			imagePanel_.add(zoomTF_);
		}
		return imagePanel_;
	}
	/**
	 * Creates the time option page.
	 */
	public Panel getTimePanel()
	{
		// This page holds only a label and has no fields that action or propertyChange touch.
		if (timePanel_ == null) {
			timePanel_ = new Panel();
			timePanel_.add(new Label("time"));
		}
		return timePanel_;
	}
	/**
	 * Creates the earth option page.
	 */
	public Panel getEarthPanel()
	{
		if (earthPanel_ == null) {
			GridBagLayout layout = new GridBagLayout();
			earthPanel_ = new Panel();
			earthPanel_.setLayout(layout);

			// Fill
			fillCB_ = new Checkbox("Fill", null, true);
			// The checkbox is created checked, then set to the globe's actual fill state.
			fillCB_.setState(globe_.isFilled());

			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			layout.setConstraints(fillCB_, gridBagConstraints1);
			earthPanel_.add(fillCB_);

			// Outline
			outlineCB_ = new Checkbox("Outline", null, true);
			// As with Fill, the initial true is replaced by the globe's outline state.
			outlineCB_.setState(globe_.isOutlined());

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 2;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			layout.setConstraints(outlineCB_, gridBagConstraints2);
			earthPanel_.add(outlineCB_);

			// Grid
			gridCB_ = new Checkbox("Grid", null, true);
			// As with Fill, the initial true is replaced by the globe's grid state.
			gridCB_.setState(globe_.isDrawGrid());

			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 3;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			layout.setConstraints(gridCB_, gridBagConstraints3);
			earthPanel_.add(gridCB_);
		}
		return earthPanel_;
	}
	/**
	 * Keeps the option pages in sync with the properties of the globe.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Depends on the fields already existing, which the constructor guarantees by building all
		// three cards. Fields are refreshed from the globe's getters rather than from the event's
		// values. Calling setText does not post an action event, so these updates do not send
		// values back to the globe.
		if (evt.getPropertyName().equals("rotation")) {
			NumberFormat format = NumberFormat.getInstance();
			// Rounds the shown angles to two decimals, for example 0.5 radians / DEG1 = 28.6479
			// shows as 28.65.
			format.setMaximumFractionDigits(2);
			latitudeTF_.setText(format.format(globe_.getRotationX() / DEG1));
			longitudeTF_.setText(format.format(globe_.getRotationY() / DEG1));
		} else if (evt.getPropertyName().equals("translation")) {
			NumberFormat format = NumberFormat.getInstance();
			format.setMaximumFractionDigits(2);
			translatexTF_.setText(format.format(globe_.getTranslationX()));
			translateyTF_.setText(format.format(globe_.getTranslationY()));
		} else if (evt.getPropertyName().equals("scaleFactor")) {
			NumberFormat format = NumberFormat.getInstance();
			// The scale factor keeps three decimals, for example 1.23456 shows as 1.235.
			format.setMaximumFractionDigits(3);
			zoomTF_.setText(format.format(globe_.getScaleFactor()));
		} else if (evt.getPropertyName().equals("fill")) {
			// Checkbox updates use the same property names the globe fires: fill, outline and
			// grid.
			fillCB_.setState(globe_.isFilled());
		} else if (evt.getPropertyName().equals("outline")) {
			outlineCB_.setState(globe_.isOutlined());
		} else if (evt.getPropertyName().equals("grid")) {
			gridCB_.setState(globe_.isDrawGrid());
		}
	}
}
