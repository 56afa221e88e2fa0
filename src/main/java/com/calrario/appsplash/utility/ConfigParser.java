/*
 * Builds an Application model from an XML configuration stream, doing the whole parse inside the
 * constructor; getApplication then hands back the result. The root element's attributes fill the
 * application details, the Theme element writes colors into the static fields of Colors, and each
 * direct child of Features is matched by tag name and turned into a feature object. Most of those
 * objects get their shared attributes through createFeature. Image names found along the way
 * collect in a list that is copied into the application at the end. After the feature loop,
 * agreements are linked to their target features, and when an ECommerce node was read, fulfilment
 * options and product extras are attached to it.
 */
package com.calrario.appsplash.utility;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.garraro.R;
import com.calrario.appsplash.model.BeaconAction;
import com.calrario.appsplash.model.Image;
import com.calrario.appsplash.model.Language;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.TagNode;
import com.calrario.appsplash.model.descriptions.Application;
import com.calrario.appsplash.model.descriptions.CustomFormElement;
import com.calrario.appsplash.model.descriptions.DemoApplication;
import com.calrario.appsplash.model.descriptions.Event;
import com.calrario.appsplash.model.descriptions.HomepageItem;
import com.calrario.appsplash.model.descriptions.Partner;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.Service;
import com.calrario.appsplash.model.descriptions.SocialItem;
import com.calrario.appsplash.model.descriptions.StaffMember;
import com.calrario.appsplash.model.descriptions.Video;
import com.calrario.appsplash.model.ecommerce.ProductFeature;
import com.calrario.appsplash.model.features.About;
import com.calrario.appsplash.model.features.Agreement;
import com.calrario.appsplash.model.features.AppDemo;
import com.calrario.appsplash.model.features.Beacons;
import com.calrario.appsplash.model.features.CheckIn;
import com.calrario.appsplash.model.features.CommunityAccess;
import com.calrario.appsplash.model.features.CustomForm;
import com.calrario.appsplash.model.features.CustomMap;
import com.calrario.appsplash.model.features.ECommerce;
import com.calrario.appsplash.model.features.Events;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.Gallery;
import com.calrario.appsplash.model.features.Grouping;
import com.calrario.appsplash.model.features.Home;
import com.calrario.appsplash.model.features.Homepage;
import com.calrario.appsplash.model.features.LeadCollector;
import com.calrario.appsplash.model.features.LoyaltyCard;
import com.calrario.appsplash.model.features.Multipage;
import com.calrario.appsplash.model.features.Newsfeed;
import com.calrario.appsplash.model.features.Partners;
import com.calrario.appsplash.model.features.Places;
import com.calrario.appsplash.model.features.Polls;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.features.ReferFriend;
import com.calrario.appsplash.model.features.Registration;
import com.calrario.appsplash.model.features.Search;
import com.calrario.appsplash.model.features.Services;
import com.calrario.appsplash.model.features.Social;
import com.calrario.appsplash.model.features.Staff;
import com.calrario.appsplash.model.features.TreasureHunt;
import com.calrario.appsplash.model.features.UserInteractivity;
import com.calrario.appsplash.model.features.Videos;
import com.calrario.appsplash.model.features.Vouchers;
import com.calrario.appsplash.model.features.WebUri;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ConfigParser {
	/**
	 * Shared parsers for configuration dates. DATE_FORMAT reads video publication dates.
	 * DATE_TIME_FORMAT reads strings built by joining a date attribute, one space and an HH:mm
	 * time attribute, as done for events and treasure hunts. Locale.US fixes the locale, so
	 * parsing does not follow the device settings.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
	public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
	/**
	 * Pattern "0.00" always prints two decimals, so 3.5 becomes "3.50" and 2 becomes "2.00".
	 */
	public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");
	/**
	 * Pattern "0" prints no decimals and rounds, so 12.6 becomes "13".
	 */
	public static final DecimalFormat SALE_PERCENTAGE_FORMAT = new DecimalFormat("0");
	/**
	 * Joined with CONFIG_FILE_EXTENSION these give "config.xml"; this class never reads either
	 * constant.
	 */
	public static final String CONFIG_FILE_NAME = "config";
	public static final String CONFIG_FILE_EXTENSION = ".xml";
	private static final String TAG = "ConfigParser";
	
	/**
	 * The model filled by the constructor and returned by getApplication. If the XML cannot be
	 * parsed, it stays a bare new Application with no features.
	 */
	private Application application;
	/**
	 * Image names gathered from every feature in document order, with duplicates kept. They are
	 * copied into the application's own image list once, after all features are read. Inside the
	 * Home and Photos branches a local variable of the same name shadows this field, which is why
	 * those branches write this.images.
	 */
	private List<String> images = new ArrayList<String>();
		
	/**
	 * Any step below that throws outside a local catch ends the constructor with an exception, so
	 * the caller gets no object at all. These are required: the root attributes from Name through
	 * AndroidVersion and HotDeploy, a Theme element carrying all fifteen colors, and a Features
	 * element. Everything else either has a fallback or only drops the single feature it belongs
	 * to.
	 */
	public ConfigParser(InputStream inputSource) {
		application = new Application();
			
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document document;
		Element element;
			
		try {
	        DocumentBuilder builder = factory.newDocumentBuilder();			
			InputSource source = new InputSource();
			// The raw byte stream is handed to the builder, which works out the text encoding from
			// the XML itself. The stream is not closed here; closing it stays with the caller.
			source.setByteStream(inputSource);
			
			document = builder.parse(source);
			
		} catch (Exception e) {
			// A stream that cannot be parsed is only logged. The constructor then returns early,
			// so getApplication yields an Application with nothing filled in rather than throwing.
			Log.e("Error: ", e.getMessage());
			e.printStackTrace();
			return;
		}
		
		// Application details
		application.setName(document.getFirstChild().getAttributes().getNamedItem("Name").getNodeValue());
		// getFirstChild is the document's first child node, and it must be the root element. A
		// comment or processing instruction placed before the root has no attribute map, so these
		// reads would fail. Each attribute in this group is required: a missing one makes
		// getNamedItem return null, and getNodeValue then throws NullPointerException out of the
		// constructor.
		application.setSplash(document.getFirstChild().getAttributes().getNamedItem("Splash").getNodeValue());
		application.setDescription(document.getFirstChild().getAttributes().getNamedItem("Description").getNodeValue());
		application.setAndroidShareLink(document.getFirstChild().getAttributes().getNamedItem("AndroidShareLink").getNodeValue());
		application.setWpShareLink(document.getFirstChild().getAttributes().getNamedItem("WPShareLink").getNodeValue());
		// Load phone number
		application.setPhoneNumber(document.getFirstChild().getAttributes().getNamedItem("AppPhone").getNodeValue());
		// Load application deploy id
		application.setAppDeployId(document.getFirstChild().getAttributes().getNamedItem("AppDeployID").getNodeValue());
		// Load application icon
		application.setIcon(document.getFirstChild().getAttributes().getNamedItem("Icon").getNodeValue());
		// Load application appID
		application.setAppId(document.getFirstChild().getAttributes().getNamedItem("AppID").getNodeValue());
		// Load application Android version
		application.setVersion(document.getFirstChild().getAttributes().getNamedItem("AndroidVersion").getNodeValue());
		// Load application currency
		try {
			// From here the optional root attributes are wrapped so that a missing one falls back
			// to a value; here the currency becomes an empty string.
			application.setCurrency(document.getFirstChild().getAttributes().getNamedItem("Currency").getNodeValue());
		} catch(NullPointerException npe) {
			application.setCurrency("");
		}
		// Load application terms and conditions ID
		try {
			// A missing ID becomes 0. A present but non-numeric value throws
			// NumberFormatException, which this catch does not cover, so it leaves the
			// constructor.
			application.setTermsAndConditionsID(Long.valueOf(document.getFirstChild().getAttributes().getNamedItem("TermsAndConditionsID").getNodeValue()));
		} catch(NullPointerException npe) {
			application.setTermsAndConditionsID(0L);
		}
		// Live results
		try {
			// The value is lowercased before comparing, so "True" and "TRUE" both count as true.
			// Any other text is false, and a missing attribute is false as well.
			application.setLiveResults("true".equals(document.getFirstChild().getAttributes().getNamedItem("LiveResults").getNodeValue().toLowerCase()));
		} catch(NullPointerException npe) {
			application.setLiveResults(false);
		}
		// Load show ads status
		try {
			// The ad unit id is stored before Ads is read. When Ads is missing or not a number,
			// the id is kept and the show-ads flag keeps its default. Ads turns ads on only when
			// it parses to exactly 1.
			application.setAdUnitId(document.getFirstChild().getAttributes().getNamedItem("AdUnitID").getNodeValue());
			application.setShowAds(Integer.valueOf(document.getFirstChild().getAttributes().getNamedItem("Ads").getNodeValue()) == 1);
		} catch(NullPointerException | NumberFormatException npe) {
			Log.e(TAG, "Ads display not configured!");
		}
		// Load GCMSenderID
		try {
			// When the attribute is missing, the sender id keeps whatever default Application
			// holds; only a log line records it.
			application.setGcmSenderId(document.getFirstChild().getAttributes().getNamedItem("GCMSenderID").getNodeValue());
		} catch(NullPointerException npe) {
			Log.e(TAG, "GCMSenderID not found in config xml. The default gcm sender ID will be used.");
		}
		// Hot deploy status
		application.setHotDeployEnabled( Integer.parseInt(document.getFirstChild().getAttributes().getNamedItem("HotDeploy").getNodeValue()) != 0 );
		
		// Theme details
		element = (Element) document.getElementsByTagName("Theme").item(0);
		// Theme is required: without it item(0) is null and this first read throws.
		// Color.parseColor throws IllegalArgumentException on text it cannot read, and nothing
		// here catches that. The results go into static fields of Colors, so they are shared by
		// the whole process and overwritten by each parse.
		Colors.headerColor = Color.parseColor(element.getAttributes().getNamedItem("HeaderColor").getNodeValue());
		Colors.headerTextColor = Color.parseColor(element.getAttributes().getNamedItem("HeaderTextColor").getNodeValue());
		Colors.headerIconsColor = Color.parseColor(element.getAttributes().getNamedItem("HeaderIconsColor").getNodeValue());
		Colors.contentBackgroundsColor = Color.parseColor(element.getAttributes().getNamedItem("ContentBackgroundsColor").getNodeValue());
		Colors.titlesColor = Color.parseColor(element.getAttributes().getNamedItem("TitlesColor").getNodeValue());
		Colors.subtitlesColor = Color.parseColor(element.getAttributes().getNamedItem("SubtitlesColor").getNodeValue());
		Colors.mainTextsColor = Color.parseColor(element.getAttributes().getNamedItem("MainTextsColor").getNodeValue());
		Colors.buttonsLinksColor = Color.parseColor(element.getAttributes().getNamedItem("ButtonsLinksColor").getNodeValue());
		Colors.buttonsTextColor = Color.parseColor(element.getAttributes().getNamedItem("ButtonsTextColor").getNodeValue());
		Colors.bordersColor = Color.parseColor(element.getAttributes().getNamedItem("BordersColor").getNodeValue());
		Colors.highlightsColor = Color.parseColor(element.getAttributes().getNamedItem("HighlightsColor").getNodeValue());
		Colors.iconsColor = Color.parseColor(element.getAttributes().getNamedItem("IconsColor").getNodeValue());
		Colors.menuBackgroundColor = Color.parseColor(element.getAttributes().getNamedItem("MenuBackgroundColor").getNodeValue());
		Colors.menuTextColor = Color.parseColor(element.getAttributes().getNamedItem("MenuTextColor").getNodeValue());
		Colors.menuIconsColor = Color.parseColor(element.getAttributes().getNamedItem("MenuIconsColor").getNodeValue());

		// Language details
		try {
			// A missing Languages element leaves element null, so the next line throws. The catch
			// logs it and skips all languages. Languages added before a failing child stay in the
			// list.
			element = (Element) document.getElementsByTagName("Languages").item(0);
			NodeList languageNodes = element.getChildNodes();
			
			for(int i = 0; i < languageNodes.getLength(); i++) {
				Node n = languageNodes.item(i);
				// Only element children become languages. This skips the whitespace text nodes
				// between them. Each language needs ID, Code, Name and NativeName.
				if(n.getNodeType() == Node.ELEMENT_NODE) {
					Language lang = new Language();
					lang.setID(n.getAttributes().getNamedItem("ID").getNodeValue());
					lang.setCode(n.getAttributes().getNamedItem("Code").getNodeValue());
					lang.setName(n.getAttributes().getNamedItem("Name").getNodeValue());
					lang.setNativeName(n.getAttributes().getNamedItem("NativeName").getNodeValue());
					
					application.getLanguages().add(lang);
				}
			}
		} catch(NullPointerException npe) {
			Log.e(TAG, "Languages node not found.");
		}
		
		// Extras are held here instead of being attached at once, because the ECommerce node may
		// appear anywhere among the features. They are added after the loop only if ECommerce was
		// read; otherwise they are dropped, although their image names have already been recorded.
		List<Product> nodeProductExtras = new ArrayList<Product>();
		
		// Feature details
		element = (Element) document.getElementsByTagName("Features").item(0);
		// Features is required; without it element is null and this throws out of the constructor.
		// Only direct children are walked here. Elements nested inside each feature are read by
		// the branch that handles that feature.
		NodeList features = element.getChildNodes();
		Feature f = null;
		for(int i = 0; i < features.getLength(); i++) {
			Node n = features.item(i);
			// f is reset for each child. Without this, a branch that fails, or one that stores its
			// result on the application instead, would add the previous feature a second time at
			// the end of the loop.
			f = null;
			if(n.getNodeType() == Node.ELEMENT_NODE) {
				element = (Element) n;
				
				// Branches mostly catch NullPointerException, and some also catch
				// NumberFormatException, so a missing or malformed required attribute drops only
				// that feature and logs its tag name. createFeature returns null when it fails
				// itself; the first setter call on that null then throws NullPointerException into
				// the same catch.
				if(element.getTagName().equals("Home")) {
					try {
						Home home = createFeature(element, Home.class);
						
						home.setPhone(element.getAttributes().getNamedItem("Phone").getNodeValue());
						home.setEmail(element.getAttributes().getNamedItem("Email").getNodeValue());
						home.setShareURL(element.getAttributes().getNamedItem("URL").getNodeValue());
						// getElementsByTagName matches Img elements at any depth under Home, not
						// only direct children. Each Img needs a Name attribute, and a missing one
						// drops the whole Home feature.
						NodeList images = element.getElementsByTagName("Img");
						for(int j = 0; j < images.getLength(); j++) {
							Node nodeImg = images.item(j);
							if(nodeImg.getNodeType() == Node.ELEMENT_NODE) {
								Element elementImg = (Element) nodeImg;
								home.getImages().add(elementImg.getAttributes().getNamedItem("Name").getNodeValue());
							}
						}
						
						f = home;
						this.images.addAll(home.getImages());
					} catch (NullPointerException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
				} else if (element.getTagName().equals("ECommerce")) {
					
					try {
						ECommerce ecommerce = createFeature(element, ECommerce.class);
						
						// Each payment method is found by substring, and the four ifs are not
						// chained with else, so several can match. Methods are added in this fixed
						// order whatever order the attribute lists them, so "Card online, Bank
						// transfer" yields Bank transfer and then Card online. A missing
						// PaymentMethods attribute drops the whole ECommerce node.
						String paymentMethods = element.getAttributes().getNamedItem("PaymentMethods").getNodeValue();
						if(paymentMethods.contains("Card on delivery")) {
							ecommerce.getPaymentMethods().add("Card on delivery");
						} if(paymentMethods.contains("Bank transfer")) {
							ecommerce.getPaymentMethods().add("Bank transfer");
						} if(paymentMethods.contains("Cash on delivery")) {
							ecommerce.getPaymentMethods().add("Cash on delivery");
						} if(paymentMethods.contains("Card online")) {
							ecommerce.getPaymentMethods().add("Card online");
						}
						
						try {
							// Lowercased before comparing. A missing attribute is ignored and
							// leaves the test-mode flag at its default.
							if("true".equals(element.getAttributes().getNamedItem("CardOnlineTestMode").getNodeValue().toLowerCase()))
								ecommerce.setCardOnlineTestMode(true);
							else
								ecommerce.setCardOnlineTestMode(false);
						} catch(NullPointerException npe) {}

						try {
							// Unlike test mode, a missing ShowProductStock explicitly sets stock
							// display to false.
							if("true".equals(element.getAttributes().getNamedItem("ShowProductStock").getNodeValue().toLowerCase()))
								ecommerce.setShowStock(true);
							else
								ecommerce.setShowStock(false);
						} catch(NullPointerException npe) {
							ecommerce.setShowStock(false);	
						}

						try {
							// These attributes are read one after another. The first missing one
							// stops the rest and turns loyalty off, while values set before it
							// stay. A non-numeric loyalty number throws NumberFormatException,
							// which this inner catch does not cover; the outer catch then drops
							// the whole ECommerce node. parseBoolean ignores case and treats any
							// text other than true as false.
							ecommerce.setLoyaltyEnabled(Boolean.parseBoolean(element.getAttributes().getNamedItem("LoyaltyEnabled").getNodeValue()));
							ecommerce.setLoyaltyAmountToPoints(Float.valueOf(element.getAttributes().getNamedItem("LoyaltyAmountToPoints").getNodeValue()));
							ecommerce.setLoyaltyPointsToAmount(Float.valueOf(element.getAttributes().getNamedItem("LoyaltyPointsToAmount").getNodeValue()));
							ecommerce.setLoyaltyMaxPercent(Float.valueOf(element.getAttributes().getNamedItem("LoyaltyMaxPercent").getNodeValue()));
							// The helper supplies "False" when the attribute is absent, so this
							// one never triggers the catch and parses to false.
							ecommerce.setOnlyOnlinePaymentForPreorders(Boolean.valueOf(Boolean.parseBoolean(GetAttributeByNameString(element, "OnlyOnlinePaymentForPreorders", "False"))));
							ecommerce.setSelectClosestLocationForDelivery(Boolean.parseBoolean(element.getAttributes().getNamedItem("SelectClosestLocationForDelivery").getNodeValue()));
							ecommerce.setPlacingOrdersAnytimeEnabled(Boolean.parseBoolean(element.getAttributes().getNamedItem("PlacingOrdersAnytimeEnabled").getNodeValue()));
						} catch(NullPointerException npe) {
							ecommerce.setLoyaltyEnabled(false);	
						}
						
						// ECommerce is stored on the application, not in the features list, so f
						// stays null for this branch. determineEligibleFulfilmentOptions and the
						// product extras depend on this value after the loop.
						application.setECommerce(ecommerce);
					} catch (NullPointerException | NumberFormatException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("Places")) {

					try {
						Places places = createFeature(element, Places.class);
						
						// Delivery area
						try {
							// Optional. determineEligibleFulfilmentOptions reads it later to turn
							// address suggestions on or off.
							places.setHasDeliveryArea("true".equals(element.getAttributes().getNamedItem("HasDeliveryArea").getNodeValue().toLowerCase()));
						} catch(NullPointerException npe) {}
						
						NodeList placeList = element.getElementsByTagName("Place");
						// Tags are gathered from anywhere under the Places element. The tree is
						// built before the places are read so that each place's tag ids can be
						// looked up in it.
						NodeList tagsList = element.getElementsByTagName("Tags");
						if(tagsList.getLength() > 0) {
							places.setTreeRoot(createTagsTree(tagsList));
						}
						
						// A missing required attribute, or a non-numeric ID, coordinate or
						// fulfilment value, throws out of this loop. That drops the whole Places
						// feature, including the places already read.
						for(int j = 0; j < placeList.getLength(); j++) {
							Node node = placeList.item(j);
							if(node.getNodeType() == Node.ELEMENT_NODE) {
								Element placeElement = (Element) node;
								Place place = new Place();
								
								place.setId(Long.valueOf(placeElement.getAttributes().getNamedItem("ID").getNodeValue()));
								place.setTitle(placeElement.getAttributes().getNamedItem("Name").getNodeValue());
								place.setLatitude(Double.parseDouble(placeElement.getAttributes().getNamedItem("Latitude").getNodeValue()));
								place.setLongitude(Double.parseDouble(placeElement.getAttributes().getNamedItem("Longitude").getNodeValue()));
								place.setAddress(placeElement.getAttributes().getNamedItem("FormattedAddress").getNodeValue());
								place.setPhoneNumber(placeElement.getAttributes().getNamedItem("Phone").getNodeValue());
								place.setImage(placeElement.getAttributes().getNamedItem("Img").getNodeValue());
								place.setDescription(placeElement.getAttributes().getNamedItem("Description").getNodeValue());
								place.setStreet(placeElement.getAttributes().getNamedItem("Address").getNodeValue());
								place.setCity(placeElement.getAttributes().getNamedItem("City").getNodeValue());
								place.setState(placeElement.getAttributes().getNamedItem("State").getNodeValue());
								place.setZipCode(placeElement.getAttributes().getNamedItem("Zip").getNodeValue());
								place.setCountry(placeElement.getAttributes().getNamedItem("Country").getNodeValue());
								place.setURL(placeElement.getAttributes().getNamedItem("URL").getNodeValue());
								place.setShareText(placeElement.getAttributes().getNamedItem("ShareText").getNodeValue());
								// Optional numbers fall back to defaults: 45 for StartOver, 15 for
								// TimeInterval, 1 for every price and loyalty multiplier, and -1
								// for the two online-payment limits. A present but non-numeric
								// value still throws NumberFormatException.
								place.setStartOver(GetAttributeByNameInt(placeElement, "StartOver", 45));
								place.setTimeInterval(GetAttributeByNameInt(placeElement, "TimeInterval", 15));

								place.setDeliveryPriceMultiplication(GetAttributeByNameDouble(placeElement, "DeliveryPriceMultiplication", 1));
								place.setPickUpPriceMultiplication(GetAttributeByNameDouble(placeElement, "PickUpPriceMultiplication", 1));
								place.setDineOutPriceMultiplication(GetAttributeByNameDouble(placeElement, "DineOutPriceMultiplication", 1));
								place.setDirectOrderPriceMultiplication(GetAttributeByNameDouble(placeElement, "DirectOrderPriceMultiplication", 1));
								place.setDeliveryLoyaltyMultiplication(GetAttributeByNameDouble(placeElement, "DeliveryLoyaltyMultiplication", 1));
								place.setPickUpLoyaltyMultiplication(GetAttributeByNameDouble(placeElement, "PickUpLoyaltyMultiplication", 1));
								place.setDineOutLoyaltyMultiplication(GetAttributeByNameDouble(placeElement, "DineOutLoyaltyMultiplication", 1));
								place.setDirectOrderLoyaltyMultiplication(GetAttributeByNameDouble(placeElement, "DirectOrderLoyaltyMultiplication", 1));

								place.setLimitDeliveryToOnlinePayment(GetAttributeByNameInt(placeElement, "LimitDeliveryToOnlinePayment", -1));
								place.setLimitPickupToOnlinePayment(GetAttributeByNameInt(placeElement, "LimitPickupToOnlinePayment", -1));

								// Any text other than exactly "0" counts as true, so "1", "false"
								// and "" all enable the place for e-commerce. Visible below
								// follows the same rule.
								place.setUseInECommerce(!"0".equals(placeElement.getAttributes().getNamedItem("UseInECommerce").getNodeValue()));
								place.setAddressCheckEnabled(Boolean.parseBoolean(placeElement.getAttributes().getNamedItem("AddressCheckEnabled").getNodeValue()));
								// The Places feature is flagged as soon as one of its places is
								// visible; nothing here clears the flag again.
								boolean visible = !"0".equals(placeElement.getAttributes().getNamedItem("Visible").getNodeValue());
								place.setVisible(visible);
								if (visible)
									places.setHasVisiblePlaces(true);

								// Each fulfilment code passes through switchValues, which swaps 1
								// and 2. A HasDelivery of 1 is stored as 2, 2 is stored as 1, and
								// 0 or 3 are kept as they are. A missing or non-numeric code drops
								// the feature.
								place.setHasDelivery(switchValues(Integer.valueOf(placeElement.getAttributes().getNamedItem("HasDelivery").getNodeValue())));
								place.setHasPickup(switchValues(Integer.valueOf(placeElement.getAttributes().getNamedItem("HasPickUp").getNodeValue())));
								place.setHasDineOut(switchValues(Integer.valueOf(placeElement.getAttributes().getNamedItem("HasDineOut").getNodeValue())));
								place.setHasDirectOrder(switchValues(Integer.valueOf(placeElement.getAttributes().getNamedItem("HasDirectOrder").getNodeValue())));

								if(places.getTreeRoot() != null) {
									// Read only when a tag tree exists. Ids are split on commas
									// and not trimmed, so they must have no spaces: "3, 5" fails
									// on " 5" with NumberFormatException and drops the feature.
									// Ids with no node in the tree are skipped. A found node is
									// linked both ways: its tag goes on the place and the place
									// goes into the node's direct items.
									String tags = placeElement.getAttributes().getNamedItem("Tags").getNodeValue();
									if(!TextUtils.isEmpty(tags)) {
										String[] tagsList2 = tags.split(",");
										for (String curTag : tagsList2) {
											TagNode existingNode = TagNode.findNodeById(Long.valueOf(curTag), places.getTreeRoot());
											if (existingNode != null) {
												places.getAllTags().add(existingNode);
												place.getTags().add(existingNode.getTag());
												existingNode.getDirectItems().add(place);
											}
										}
									}
								}
								
								// Load delivery areas
								List<Place.DeliveryArea> deliveryAreas = new ArrayList<Place.DeliveryArea>();
								
								// Delivery areas are searched at any depth under the place. Each
								// copies the place's id and title. A missing price, threshold,
								// minimum order value or estimated time defaults to 0, and Name is
								// required.
								NodeList daNodeList = placeElement.getElementsByTagName("DeliveryArea");
								for(int k = 0; k < daNodeList.getLength(); k++) {
									Element daNodeElement = (Element) daNodeList.item(k);
									Place.DeliveryArea deliveryArea = new Place.DeliveryArea();
									deliveryArea.setPlaceId(place.getId());
									deliveryArea.setPlaceName(place.getTitle());
									deliveryArea.setName(daNodeElement.getAttributes().getNamedItem("Name").getNodeValue());
									deliveryArea.setPrice(GetAttributeByNameDouble(daNodeElement, "Price", 0));
									deliveryArea.setFreeDeliveryThreshold(GetAttributeByNameDouble(daNodeElement, "FreeDeliveryThreshold", 0));
									deliveryArea.setMinimumOrderValue(GetAttributeByNameDouble(daNodeElement, "MinimumOrderValue", 0));
									deliveryArea.setEstimatedDeliveryTimeInMinutes(GetAttributeByNameInt(daNodeElement, "EstimatedDeliveryTimeInMinutes", 0));

									List<Place.Coordinate> polygon = new ArrayList<Place.Coordinate>();
									// Coordinates keep document order and form the area's polygon.
									// A missing latitude or longitude becomes 0 rather than
									// dropping the point.
									NodeList coordinateNodeList = daNodeElement.getElementsByTagName("Coordinate");
									for(int l = 0; l < coordinateNodeList.getLength(); l++) {
										Element coordinateElement = (Element) coordinateNodeList.item(l);
										Place.Coordinate coordinate = new Place.Coordinate(
												GetAttributeByNameDouble(coordinateElement, "Latitude", 0),
												GetAttributeByNameDouble(coordinateElement, "Longitude", 0));
										polygon.add(coordinate);
									}
									deliveryArea.setPolygon(polygon);
									
									deliveryAreas.add(deliveryArea);
								}
								place.setDeliveryAreas(deliveryAreas);
								
								// Load timetables
								NodeList timetableNodeList = placeElement.getElementsByTagName("Timetable");
								// Joda's HH:mm pattern turns each interval end into a DateTime;
								// one formatter serves every timetable of this place.
								DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm");
								
								for(int k = 0; k < timetableNodeList.getLength(); k++) {
									Element timetableElement = (Element) timetableNodeList.item(k);
									
									// Any type other than business hours or delivery is treated as takeout
									Place.TimetableType timetableType;
									// The type text is matched exactly and is case-sensitive, so
									// the case labels have to match the configuration's spelling
									// character for character.
									switch(timetableElement.getAttributes().getNamedItem("Type").getNodeValue()) {
										case "BussinessHours":
											timetableType = Place.TimetableType.BusinessHours;
											break;
										case "Delivery":
											timetableType = Place.TimetableType.Delivery;
											break;
										default:
											timetableType = Place.TimetableType.Takeout;
											break;
									}
									
									Place.Timetable timetable = new Place.Timetable(timetableType);
									
									// "9:00-14:00, 17:00-23:00;9:00-14:00, 17:30-0:00;9:00-14:00, 17:30-0:00;9:00-14:00, 17:30-0:00;9:00-14:00, 17:00-23:00;9:00-14:00, 17:30-23:00;10:00-22:00"
									String[] daysDescriptions = timetableElement.getAttributes().getNamedItem("Description").getNodeValue().split(";", 8);
									for (String dayDescription : daysDescriptions) {
										Place.DailyTimetable dailyTimetable = new Place.DailyTimetable();
										
										// "9:00-14:00, 17:30-0:00"
										String[] workIntervalsDescriptions = dayDescription.split(",");
										for (String workIntervalDescription : workIntervalsDescriptions) {
										
											// "9:00-14:00"
											String[] startEnd = workIntervalDescription.trim().split("-");

											// A time that Joda cannot parse produces an interval
											// with null ends instead of being dropped. Each day
											// therefore keeps one entry for every comma-separated
											// slot in its description.
											try {
												dailyTimetable.getWorkIntervals().add(new Place.Interval(formatter.parseDateTime(startEnd[0]), formatter.parseDateTime(startEnd[1])));
											} catch(IllegalArgumentException iae) {
												dailyTimetable.getWorkIntervals().add(new Place.Interval(null, null));
											}
										}
										
										timetable.getDailyTimetables().add(dailyTimetable);
									}
									
									place.getTimetables().add(timetable);
								}

								images.add(place.getImage());
								places.getPlaces().add(place);
							}
						}
						f = places;
					} catch(NullPointerException | NumberFormatException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("Events")) {
					
					try {
						Events events = createFeature(element, Events.class);
						// Events follow the same steps as Places: the tag tree first, then one
						// Event for each Event element found at any depth under the feature.
						NodeList eventNodes = element.getElementsByTagName("Event");
						NodeList tagsList = element.getElementsByTagName("Tags");
						if(tagsList.getLength() > 0) {
							events.setTreeRoot(createTagsTree(tagsList));
						}
						
						for(int j = 0; j < eventNodes.getLength(); j++) {
							Node node = eventNodes.item(j);
							if(node.getNodeType() == Node.ELEMENT_NODE) {
								Element eventElement = (Element) node;
								Event event = new Event();
								
								event.setId(
										Long.parseLong(eventElement.getAttributes().getNamedItem("ID").getNodeValue()));
								event.setTitle(eventElement.getAttributes().getNamedItem("Name").getNodeValue());
								event.setEventType(eventElement.getAttributes().getNamedItem("Type").getNodeValue());
								event.setPromo(eventElement.getAttributes().getNamedItem("Promo").getNodeValue());
								event.setDescription(eventElement.getAttributes().getNamedItem("Content").getNodeValue());
								// Date and time are joined with one space to match
								// DATE_TIME_FORMAT, so StartDate is in MM/dd/yyyy and StartTime in
								// HH:mm. A pair that cannot be parsed throws ParseException. The
								// catch below covers it, and the whole Events feature is dropped.
								event.setStartDate(
										DATE_TIME_FORMAT
												.parse(eventElement.getAttributes().getNamedItem("StartDate").getNodeValue()
														+ " "
														+ eventElement.getAttributes().getNamedItem("StartTime").getNodeValue()));
								event.setEndDate(
										DATE_TIME_FORMAT
												.parse(eventElement.getAttributes().getNamedItem("EndDate").getNodeValue()
														+ " "
														+ eventElement.getAttributes().getNamedItem("EndTime").getNodeValue()));
								event.setImage(eventElement.getAttributes().getNamedItem("Img").getNodeValue());
								event.setLocation(eventElement.getAttributes().getNamedItem("Location").getNodeValue());
								event.setLocationLatitude(
										Double.valueOf(eventElement.getAttributes().getNamedItem("LocationLatitude").getNodeValue()));
								event.setLocationLongitude(
										Double.valueOf(eventElement.getAttributes().getNamedItem("LocationLongitude").getNodeValue()));
								event.setShareText(eventElement.getAttributes().getNamedItem("ShareText").getNodeValue());
								event.setURL(eventElement.getAttributes().getNamedItem("URL").getNodeValue());
								event.setURL(eventElement.getAttributes().getNamedItem("URL").getNodeValue());
								
								if(events.getTreeRoot() != null) {
									String tags = eventElement.getAttributes().getNamedItem("Tags").getNodeValue();
									if(!TextUtils.isEmpty(tags)) {
										String[] tagsList2 = tags.split(",");
										for (String curTag : tagsList2) {
											TagNode existingNode = TagNode.findNodeById(Long.valueOf(curTag), events.getTreeRoot());
											if (existingNode != null) {
												events.getAllTags().add(existingNode);
												event.getTags().add(existingNode.getTag());
												existingNode.getDirectItems().add(event);
											}
										}
									}
								}
								
								// Each comma piece that is not a whole number is skipped. So
								// "3,,5" gives 3 and 5, an empty attribute gives an empty list,
								// and " 5" with its leading space is skipped as well. The
								// attribute itself is required.
								String placesList[] = eventElement.getAttributes().getNamedItem("Places").getNodeValue().split(",");
								for(String s : placesList) {
									try {
										event.getPlacesIds().add(Long.valueOf(s));
									} catch(NumberFormatException nfe) {}
								}
								
								// Same rule as the place ids: non-numeric pieces are silently
								// skipped, but a missing Staff attribute drops the feature.
								String staffList[] = eventElement.getAttributes().getNamedItem("Staff").getNodeValue().split(",");
								for(String s : staffList) {
									try {
										event.getStaffIds().add(Long.valueOf(s));
									} catch(NumberFormatException nfe) {}
								}
								
								images.add(event.getImage());
								events.getEvents().add(event);
							}
						}
						f = events;
					} catch(NullPointerException | NumberFormatException | ParseException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				}  else if (element.getTagName().equals("Staff")) {
					
					try {
						Staff staff = createFeature(element, Staff.class);
						// StaffMember elements at any depth under Staff become members. Every
						// social and contact attribute below is required, even when it is empty.
						NodeList staffNodes = element.getElementsByTagName("StaffMember");
						NodeList tagsList = element.getElementsByTagName("Tags");
						if(tagsList.getLength() > 0) {
							staff.setTreeRoot(createTagsTree(tagsList));
						}
						
						for(int j = 0; j < staffNodes.getLength(); j++) {
							Node node = staffNodes.item(j);
							if(node.getNodeType() == Node.ELEMENT_NODE) {
								Element staffElement = (Element) node;
								StaffMember staffMember = new StaffMember();
								
								staffMember.setId(
										Long.parseLong(staffElement.getAttributes().getNamedItem("ID").getNodeValue()));
								staffMember.setPhone(staffElement.getAttributes().getNamedItem("Phone").getNodeValue());
								staffMember.setFax(staffElement.getAttributes().getNamedItem("Fax").getNodeValue());
								staffMember.setEmail(staffElement.getAttributes().getNamedItem("Email").getNodeValue());
								staffMember.setFacebook(staffElement.getAttributes().getNamedItem("Facebook").getNodeValue());
								staffMember.setTwitter(staffElement.getAttributes().getNamedItem("Twitter").getNodeValue());
								staffMember.setLinkedin(staffElement.getAttributes().getNamedItem("Linkedin").getNodeValue());
								staffMember.setYoutube(staffElement.getAttributes().getNamedItem("Youtube").getNodeValue());
								staffMember.setInstagram(staffElement.getAttributes().getNamedItem("Instagram").getNodeValue());
								staffMember.setGPlus(staffElement.getAttributes().getNamedItem("GooglePlus").getNodeValue());
								staffMember.setPinterest(staffElement.getAttributes().getNamedItem("Pinterest").getNodeValue());
								staffMember.setShareText(staffElement.getAttributes().getNamedItem("ShareText").getNodeValue());
								staffMember.setURL(staffElement.getAttributes().getNamedItem("URL").getNodeValue());
								staffMember.setTitle(staffElement.getAttributes().getNamedItem("Name").getNodeValue());
								staffMember.setDescription(staffElement.getAttributes().getNamedItem("Description").getNodeValue());
								// The Name attribute becomes the member's title, and the Title
								// attribute becomes the function.
								staffMember.setFunction(staffElement.getAttributes().getNamedItem("Title").getNodeValue());
								// All spaces are removed from the image name, so "my photo.png"
								// becomes "myphoto.png" before it is stored and recorded.
								staffMember.setImage(staffElement.getAttributes().getNamedItem("Img").getNodeValue().replace(" ", ""));
								
								if(staff.getTreeRoot() != null) {
									String tags = staffElement.getAttributes().getNamedItem("Tags").getNodeValue();
									if(!TextUtils.isEmpty(tags)) {
										String[] tagsList2 = tags.split(",");
										for (String curTag : tagsList2) {
											TagNode existingNode = TagNode.findNodeById(Long.valueOf(curTag), staff.getTreeRoot());
											if (existingNode != null) {
												staff.getAllTags().add(existingNode);
												staffMember.getTags().add(existingNode.getTag());
												existingNode.getDirectItems().add(staffMember);
											}
										}
									}
								}
								
								images.add(staffMember.getImage());
								staff.getStaffMembers().add(staffMember);
							}
						}
						f = staff;
					} catch(NullPointerException | NumberFormatException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("Products")) {
					
					try {
						Products products = createFeature(element, Products.class);
						
						ArrayList<Products.ProductAvailability> productAvailabilities = new ArrayList<Products.ProductAvailability>();
						// Availabilities are read first. calculate runs on each one only after all
						// of its fields are set, and the finished list then replaces the feature's
						// own. Boolean.valueOf ignores case and treats any other text as false. A
						// missing field or a non-numeric Type or Value drops the whole Products
						// feature.
						NodeList availabilitiesNodes = element.getElementsByTagName("ProductsAvailability");
						for(int j = 0; j < availabilitiesNodes.getLength(); j++) {
							Element availabilityElement = (Element) availabilitiesNodes.item(j);
							Products.ProductAvailability availability = new Products.ProductAvailability();
							
							availability.setHours(availabilityElement.getAttributes().getNamedItem("Hours").getNodeValue());
							availability.setDays(availabilityElement.getAttributes().getNamedItem("Days").getNodeValue());
							availability.setWeeks(availabilityElement.getAttributes().getNamedItem("Weeks").getNodeValue());
							availability.setAvailable(Boolean.valueOf(availabilityElement.getAttributes().getNamedItem("Available").getNodeValue()));
							availability.setType(Short.valueOf(availabilityElement.getAttributes().getNamedItem("Type").getNodeValue()));
							availability.setValue(Float.parseFloat(availabilityElement.getAttributes().getNamedItem("Value").getNodeValue()));
							availability.setValueType(Boolean.valueOf(availabilityElement.getAttributes().getNamedItem("ValueType").getNodeValue()));
							availability.setLimitedToProductsIDs(availabilityElement.getAttributes().getNamedItem("LimitedToProductsIDs").getNodeValue());
							availability.setLimitedToServiceTypesIDs(availabilityElement.getAttributes().getNamedItem("LimitedToServiceTypesIDs").getNodeValue());
							availability.setLimitedToAppUsersIDs(availabilityElement.getAttributes().getNamedItem("LimitedToAppUsersIDs").getNodeValue());
							availability.calculate();
							
							productAvailabilities.add(availability);
						}
						products.setProductAvailabilities(productAvailabilities);
						
						// The tag name must match Product exactly, so ProductsAvailability and
						// CustomFeature elements are not picked up in this list.
						NodeList productNodes = element.getElementsByTagName("Product");
						NodeList tagsList = element.getElementsByTagName("Tags");
						if(tagsList.getLength() > 0) {
							products.setTreeRoot(createTagsTree(tagsList));
						}
						
						for(int j = 0; j < productNodes.getLength(); j++) {
							Node node = productNodes.item(j);
							if(node.getNodeType() == Node.ELEMENT_NODE) {
								Element productElement = (Element) node;
								Product product = new Product();
								// Each product keeps a reference to its Products feature, plus
								// that feature's title and app item id. createFeature has already
								// set both.
								product.setProducts(products);
								product.setProductsTitle(products.getTitle());
								product.setProductsAppItemID(products.getAppItemID());
								
								product.setId(Long
										.parseLong(productElement.getAttributes().getNamedItem("ID").getNodeValue()));
								product.setTitle(productElement.getAttributes().getNamedItem("Name").getNodeValue());
								product.setDescription(productElement.getAttributes().getNamedItem("Description").getNodeValue());
								product.setPrice(
										Float.parseFloat(productElement.getAttributes().getNamedItem("Price").getNodeValue()));
								product.setSalePrice(
										Float.parseFloat(productElement.getAttributes().getNamedItem("SalePrice").getNodeValue()));
								product.setPriceText(productElement.getAttributes().getNamedItem("PriceText").getNodeValue());
								product.setShareText(productElement.getAttributes().getNamedItem("ShareText").getNodeValue());
								product.setInfoURL(productElement.getAttributes().getNamedItem("InfoURL").getNodeValue());
								product.setInfoText(productElement.getAttributes().getNamedItem("InfoText").getNodeValue());
								product.setURL(productElement.getAttributes().getNamedItem("URL").getNodeValue());
								product.setSalePercentage(
										Float.parseFloat(productElement.getAttributes().getNamedItem("SalePercentage").getNodeValue()));
								product.setIsModifier(Integer.valueOf(productElement.getAttributes().getNamedItem("IsModifier").getNodeValue()) == 1);
								product.setIsModifierStackable(Integer.valueOf(productElement.getAttributes().getNamedItem("IsModifierStackable").getNodeValue()) == 1);
								
								// These three are optional: missing preorder and production times
								// become 0, and a missing modifier page becomes 1.
								// ProductionTimeInMinutes is stored as the maximum production
								// time.
								if(productElement.getAttributes().getNamedItem("MinimumPreorderTimeInMinutes") == null)
									product.setMinimumPreorderTimeInMinutes(0);
								else
									product.setMinimumPreorderTimeInMinutes(Integer.valueOf(productElement.getAttributes().getNamedItem("MinimumPreorderTimeInMinutes").getNodeValue()));

								if(productElement.getAttributes().getNamedItem("ProductionTimeInMinutes") == null)
									product.setMaximumProductionTimeInMinutes(0);
								else
									product.setMaximumProductionTimeInMinutes(Integer.valueOf(productElement.getAttributes().getNamedItem("ProductionTimeInMinutes").getNodeValue()));

								if(productElement.getAttributes().getNamedItem("ModifierPage") == null)
									product.setModifierPage(1);
								else
									product.setModifierPage(Integer.valueOf(productElement.getAttributes().getNamedItem("ModifierPage").getNodeValue()));

								// Optional. Each comma piece is parsed on its own, and a
								// non-numeric one is skipped without affecting the others.
								Node modifierIdsNode = productElement.getAttributes().getNamedItem("ModifierIDs");
								if(modifierIdsNode != null) {
									for(String s : modifierIdsNode.getNodeValue().split(",")) {
										try {
											product.getModifierIDs().add(Long.valueOf(s));
										} catch(NumberFormatException nfe) {}
									}
								}

								// Spaces are stripped, and then each comma piece becomes an Image
								// and an entry in the images field; the first piece becomes the
								// main image. "a.png, b.png" gives a.png and b.png with a.png as
								// main. An empty attribute yields one image with an empty name.
								String pictures = productElement.getAttributes().getNamedItem("Img").getNodeValue().replace(" ", "");
								for (String pic : pictures.split(",")) {
									Image im = new Image();
									im.setName(pic);
									product.getImages().add(im);
									images.add(pic);
								}
								product.setImage(pictures.split(",")[0]);
								
								try {
									// Unlike event ids, these pieces are trimmed before parsing,
									// and a missing Places attribute is tolerated.
									String placesList[] = productElement.getAttributes().getNamedItem("Places").getNodeValue().split(",");
									for(String s : placesList) {
										try {
											product.getPlaces().add(Long.valueOf(s.trim()));
										} catch(NumberFormatException nfe) {}
									}
								} catch(NullPointerException npe) {}

								// Load product custom features
								NodeList productFeaturesList = productElement.getElementsByTagName("CustomFeature");
								// Each CustomFeature element is one option. Options with the same
								// Type are collected into a single ProductFeature, which is
								// created the first time that type appears.
								for(int k = 0; k < productFeaturesList.getLength(); k++) {
									Node featureNode = productFeaturesList.item(k);
									if(featureNode.getNodeType() == Node.ELEMENT_NODE) {
										Element featureElement = (Element) featureNode;
										
										String optionName = featureElement.getAttributes().getNamedItem("Name").getNodeValue();
										String featureType = featureElement.getAttributes().getNamedItem("Type").getNodeValue();
										Float optionPriceRegular = Float.parseFloat(featureElement.getAttributes().getNamedItem("Price").getNodeValue());
										// The sale price is derived from the product's sale
										// percentage. A 10.0 option with 20 percent off gives 10 -
										// 0.2 × 10 = 8.0. With no positive percentage the sale
										// price stays 0 rather than copying the regular price.
										Float optionPriceSale = 0f;
										if(product.getSalePercentage() > 0) {
											optionPriceSale = optionPriceRegular - (product.getSalePercentage() / 100) * optionPriceRegular;
										}
										Float optionFactor = Float.parseFloat(featureElement.getAttributes().getNamedItem("MultiplicationFactor").getNodeValue());
										Long optionID = Long.parseLong(featureElement.getAttributes().getNamedItem("ID").getNodeValue());
										
										ProductFeature.ProductFeatureOption option = new ProductFeature.ProductFeatureOption(optionName, optionPriceRegular, optionPriceSale, optionFactor, optionID);
										
										// Search for the feature it belongs to
										Boolean optionAdded = false;
										// A linear scan by exact type string, stopping at the
										// first match. Feature types therefore keep the order in
										// which each type first appears.
										for(ProductFeature productFeature : product.getCustomFeatures()) {
											if(productFeature.getType().equals(featureType)) {
												productFeature.getOptions().add(option);
												optionAdded = true;
												break;
											}
										}
										// If it does not find it, it creates it
										if(!optionAdded) {
											ProductFeature productFeature = new ProductFeature();
											productFeature.setType(featureType);
											productFeature.getOptions().add(option);
											product.getCustomFeatures().add(productFeature);
										}
									}
								}
								
								if(products.getTreeRoot() != null) {
									String tags = productElement.getAttributes().getNamedItem("Tags").getNodeValue();
									if(!TextUtils.isEmpty(tags)) {
										String[] tagsList2 = tags.split(",");
										for (String curTag : tagsList2) {
											TagNode existingNode = TagNode.findNodeById(Long.valueOf(curTag), products.getTreeRoot());
											if (existingNode != null) {
												products.getAllTags().add(existingNode);
												product.getTags().add(existingNode.getTag());
												existingNode.getDirectItems().add(product);
											}
										}
									}
								}
								
								products.getProducts().add(product);
							}
						}
						f = products;
					} catch(NullPointerException | NumberFormatException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("ProductsExtras")) {
					
					try {
						// Extras are read like products but without a link to a Products feature,
						// preorder times, modifier ids, places, custom features or tags. They are
						// kept aside until the loop ends. Any bad extra drops every extra of this
						// node, and f stays null because extras are not a feature.
						NodeList productNodes = element.getElementsByTagName("Extra");
						
						for(int j = 0; j < productNodes.getLength(); j++) {
							Node node = productNodes.item(j);
							if(node.getNodeType() == Node.ELEMENT_NODE) {
								Element productElement = (Element) node;
								Product product = new Product();
								
								product.setId(
										Long.parseLong(productElement.getAttributes().getNamedItem("ID").getNodeValue()));
								product.setTitle(productElement.getAttributes().getNamedItem("Name").getNodeValue());
								product.setDescription(productElement.getAttributes().getNamedItem("Description").getNodeValue());
								product.setPrice(
										Float.parseFloat(productElement.getAttributes().getNamedItem("Price").getNodeValue()));
								product.setSalePrice(
										Float.parseFloat(productElement.getAttributes().getNamedItem("SalePrice").getNodeValue()));
								product.setPriceText(productElement.getAttributes().getNamedItem("PriceText").getNodeValue());
								product.setShareText(productElement.getAttributes().getNamedItem("ShareText").getNodeValue());
								product.setInfoURL(productElement.getAttributes().getNamedItem("InfoURL").getNodeValue());
								product.setInfoText(productElement.getAttributes().getNamedItem("InfoText").getNodeValue());
								product.setURL(productElement.getAttributes().getNamedItem("URL").getNodeValue());
								product.setSalePercentage(
										Float.parseFloat(productElement.getAttributes().getNamedItem("SalePercentage").getNodeValue()));
								product.setIsModifier(Integer.valueOf(productElement.getAttributes().getNamedItem("IsModifier").getNodeValue()) == 1);
								product.setIsModifierStackable(Integer.valueOf(productElement.getAttributes().getNamedItem("IsModifierStackable").getNodeValue()) == 1);
								
								if(productElement.getAttributes().getNamedItem("ModifierPage") == null)
									product.setModifierPage(1);
								else
									product.setModifierPage(Integer.valueOf(productElement.getAttributes().getNamedItem("ModifierPage").getNodeValue()));
								
								String pictures = productElement.getAttributes().getNamedItem("Img").getNodeValue().replace(" ", "");
								for (String pic : pictures.split(",")) {
									Image im = new Image();
									im.setName(pic);
									product.getImages().add(im);
									images.add(pic);
								}
								product.setImage(pictures.split(",")[0]);
								
								nodeProductExtras.add(product);
							}
						}
					} catch(NullPointerException | NumberFormatException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("Services")) {
					
					try {
						// Services follow the Products pattern without availabilities, modifiers
						// or custom features.
						Services services = createFeature(element, Services.class);
						NodeList servicesNodes = element.getElementsByTagName("Service");
						
						NodeList tagsList = element.getElementsByTagName("Tags");
						if(tagsList.getLength() > 0) {
							services.setTreeRoot(createTagsTree(tagsList));
						}
						
						for(int j = 0; j < servicesNodes.getLength(); j++) {
							Node node = servicesNodes.item(j);
							if(node.getNodeType() == Node.ELEMENT_NODE) {
								Element serviceElement = (Element) node;
								Service service = new Service();
								
								service.setId(Long
										.parseLong(serviceElement.getAttributes().getNamedItem("ID").getNodeValue()));
								service.setTitle(serviceElement.getAttributes().getNamedItem("Name").getNodeValue());
								service.setDescription(serviceElement.getAttributes().getNamedItem("Description").getNodeValue());
								service.setPrice(
										Float.valueOf(serviceElement.getAttributes().getNamedItem("Price").getNodeValue()));
								service.setSalePrice(
										Float.valueOf(serviceElement.getAttributes().getNamedItem("SalePrice").getNodeValue()));
								service.setPriceText(serviceElement.getAttributes().getNamedItem("PriceText").getNodeValue());
								service.setShareText(serviceElement.getAttributes().getNamedItem("ShareText").getNodeValue());
								service.setInfoURL(serviceElement.getAttributes().getNamedItem("InfoURL").getNodeValue());
								service.setInfoText(serviceElement.getAttributes().getNamedItem("InfoText").getNodeValue());
								service.setURL(serviceElement.getAttributes().getNamedItem("URL").getNodeValue());
								service.setSalePercentage(
										Float.parseFloat(serviceElement.getAttributes().getNamedItem("SalePercentage").getNodeValue()));
								
								// Spaces are stripped and the first comma piece becomes the main
								// image. Every piece goes into the service's image list and,
								// further down, into the images field.
								String pictures = serviceElement.getAttributes().getNamedItem("Img").getNodeValue().replace(" ", "");
								service.setImage(pictures.split(",")[0]);
								Collections.addAll(service.getImages(), pictures.split(","));
								
								if(services.getTreeRoot() != null) {
									String tags = serviceElement.getAttributes().getNamedItem("Tags").getNodeValue();
									if(!TextUtils.isEmpty(tags)) {
										String[] tagsList2 = tags.split(",");
										for (String curTag : tagsList2) {
											TagNode existingNode = TagNode.findNodeById(Long.valueOf(curTag), services.getTreeRoot());
											if (existingNode != null) {
												services.getAllTags().add(existingNode);
												service.getTags().add(existingNode.getTag());
												existingNode.getDirectItems().add(service);
											}
										}
									}
								}
								
								images.addAll(service.getImages());
								
								services.getServices().add(service);
							}
						}
						f = services;
					} catch(NullPointerException | NumberFormatException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("Videos")) {
					
					try {
						Videos videos = createFeature(element, Videos.class);
						NodeList videosNodes = element.getElementsByTagName("Video");
						NodeList tagsList = element.getElementsByTagName("Tags");
						if(tagsList.getLength() > 0) {
							videos.setTreeRoot(createTagsTree(tagsList));
						}
						
						for(int j = 0; j < videosNodes.getLength(); j++) {
							Node node = videosNodes.item(j);
							if(node.getNodeType() == Node.ELEMENT_NODE) {
								Element videoElement = (Element) node;
								Video video = new Video();
								
								video.setId(Long
										.parseLong(videoElement.getAttributes().getNamedItem("ID").getNodeValue()));
								video.setTitle(videoElement.getAttributes().getNamedItem("Title").getNodeValue());
								video.setUrl(videoElement.getAttributes().getNamedItem("URL").getNodeValue());
								video.setAuthor(videoElement.getAttributes().getNamedItem("Author").getNodeValue());
								video.setShortDescription(videoElement.getAttributes().getNamedItem("ShortDescription").getNodeValue());
								video.setLongDescription(videoElement.getAttributes().getNamedItem("LongDescription").getNodeValue());
								video.setDuration(videoElement.getAttributes().getNamedItem("Duration").getNodeValue());
								video.setImage(videoElement.getAttributes().getNamedItem("Thumbnail").getNodeValue());
								
								// StreamURL is optional; when it is absent the stream URL is not
								// set.
								Node streamUrlNode = videoElement.getAttributes().getNamedItem("StreamURL");
								if(streamUrlNode != null) {
									video.setStreamUrl(streamUrlNode.getNodeValue());
								}
								
								// Parse the date
								String date = videoElement.getAttributes().getNamedItem("Date").getNodeValue();
								// A date that cannot be parsed is only logged and leaves the
								// publication date unset; the video is still kept. Only the Date
								// attribute itself is required.
								try {
									video.setPublicationDate(DATE_FORMAT.parse(date));
								} catch(ParseException pe) {
									Log.e(TAG, "Could not parse date for video: " + date);
								}
								
								if(videos.getTreeRoot() != null) {
									String tags = videoElement.getAttributes().getNamedItem("Tags").getNodeValue();
									if(!TextUtils.isEmpty(tags)) {
										String[] tagsList2 = tags.split(",");
										for (String curTag : tagsList2) {
											TagNode existingNode = TagNode.findNodeById(Long.valueOf(curTag), videos.getTreeRoot());
											if (existingNode != null) {
												videos.getAllTags().add(existingNode);
												video.getTags().add(existingNode.getTag());
												existingNode.getDirectItems().add(video);
											}
										}
									}
								}
								
								// The thumbnail is the image recorded for a video.
								images.add(video.getImage());
								
								videos.getVideos().add(video);
							}
						}
						f = videos;
					} catch(NullPointerException | NumberFormatException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("Social")) {
					
					try {
						Social social = createFeature(element, Social.class);
						social.setTitle(element.getAttributes().getNamedItem("Title").getNodeValue());
						social.setDescription(element.getAttributes().getNamedItem("Description").getNodeValue());
						
						// All eight URL attributes must be present, even when empty; a missing one
						// drops the Social feature.
						String facebookUrl = element.getAttributes().getNamedItem("FacebookURL").getNodeValue();
						String twitterUrl = element.getAttributes().getNamedItem("TwitterURL").getNodeValue();
						String instagramUrl = element.getAttributes().getNamedItem("InstagramURL").getNodeValue();
						String pinterestUrl = element.getAttributes().getNamedItem("PinterestURL").getNodeValue();
						String linkedinUrl = element.getAttributes().getNamedItem("LinkedInURL").getNodeValue();
						String googleplusUrl = element.getAttributes().getNamedItem("GooglePlusURL").getNodeValue();
						String youtubeUrl = element.getAttributes().getNamedItem("YoutubeURL").getNodeValue();
						String tumblrUrl = element.getAttributes().getNamedItem("TumblrURL").getNodeValue();

						// Each non-empty URL adds one item with its network name and bundled icon,
						// in this fixed order. Empty strings are skipped, so the list may be
						// empty.
						if(!facebookUrl.equals("")) {
							SocialItem facebookItem = new SocialItem("Facebook", R.drawable.social_facebook_circle, facebookUrl);
							social.addSocialItem(facebookItem);
				        }
				        if(!twitterUrl.equals("")) {
				        	SocialItem twitterItem = new SocialItem("Twitter", R.drawable.social_twitter_circle, twitterUrl);
				        	social.addSocialItem(twitterItem);
				        }
				        if(!instagramUrl.equals("")) {
				        	SocialItem instagramItem = new SocialItem("Instagram", R.drawable.social_instagram_circle, instagramUrl);
				        	social.addSocialItem(instagramItem);
				        }
				        if(!pinterestUrl.equals("")) {
				        	SocialItem pinterestItem = new SocialItem("Pinterest", R.drawable.social_pinterest_circle, pinterestUrl);
				        	social.addSocialItem(pinterestItem);
				        }
				        if(!linkedinUrl.equals("")) {
				        	SocialItem linkedinItem = new SocialItem("LinkedIn", R.drawable.social_linkedin_circle, linkedinUrl);
				        	social.addSocialItem(linkedinItem);
				        }
				        if(!googleplusUrl.equals("")) {
				        	SocialItem googleplusItem = new SocialItem("Google+", R.drawable.social_googleplus_circle, googleplusUrl);
				        	social.addSocialItem(googleplusItem);
				        }
				        if(!youtubeUrl.equals("")) {
				        	SocialItem youtubeItem = new SocialItem("YouTube", R.drawable.social_youtube_circle, youtubeUrl);
				        	social.addSocialItem(youtubeItem);
				        }
				        if(!tumblrUrl.equals("")) {
				        	SocialItem tumblrItem = new SocialItem("Tumblr", R.drawable.social_tumblr_circle, tumblrUrl);
				        	social.addSocialItem(tumblrItem);
				        }
				        
						f = social;
					} catch(NullPointerException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("Feedback")) {
					
					try {
						Feedback feedback = createFeature(element, Feedback.class);
						// Text and ButtonText are required; either missing drops Feedback.
						feedback.setText(element.getAttributes().getNamedItem("Text").getNodeValue());
						feedback.setButtonText(element.getAttributes().getNamedItem("ButtonText").getNodeValue());
						f = feedback;
					} catch(NullPointerException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("About")) {
					
					try {
						About about = createFeature(element, About.class);
						// The image is recorded only after all eight attributes are read, so a
						// failed About adds no image.
						about.setImage(element.getAttributes().getNamedItem("Img").getNodeValue());
						about.setPageTitle(element.getAttributes().getNamedItem("PageTitle").getNodeValue());
						about.setAboutText(element.getAttributes().getNamedItem("AboutText").getNodeValue());
						about.setInfoUri(element.getAttributes().getNamedItem("InfoUri").getNodeValue());
						about.setInfoButtonText(element.getAttributes().getNamedItem("InfoButtonText").getNodeValue());
						about.setMission(element.getAttributes().getNamedItem("Mission").getNodeValue());
						about.setPhone(element.getAttributes().getNamedItem("Phone").getNodeValue());
						about.setEmail(element.getAttributes().getNamedItem("Email").getNodeValue());
						
						f = about;
						images.add(about.getImage());
					} catch(NullPointerException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("WebURL")) {
					
					try {
						WebUri webUri = createFeature(element, WebUri.class);
						// URL, ConversionURL and Title are all required.
						webUri.setUri(element.getAttributes().getNamedItem("URL").getNodeValue());
						webUri.setConvUri(element.getAttributes().getNamedItem("ConversionURL").getNodeValue());
						webUri.setTitle(element.getAttributes().getNamedItem("Title").getNodeValue());
						f = webUri;
					} catch(NullPointerException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("Referral")) {
				
					try {
						ReferFriend referFriend = createFeature(element, ReferFriend.class);
						referFriend.setHeaderImg(element.getAttributes().getNamedItem("HeaderImage").getNodeValue());
						referFriend.setUri(element.getAttributes().getNamedItem("Website").getNodeValue());
						referFriend.setAppPageText(element.getAttributes().getNamedItem("AppPageText").getNodeValue());
						referFriend.setButtonText(element.getAttributes().getNamedItem("ButtonText").getNodeValue());
						referFriend.setFooterImg(element.getAttributes().getNamedItem("FooterImage").getNodeValue());
						f = referFriend;
						// Both images are recorded only once every attribute has been read.
						images.add(referFriend.getFooterImg());
						images.add(referFriend.getHeaderImg());
					} catch(NullPointerException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("Photos")) {
					
					try {
						Gallery gallery = createFeature(element, Gallery.class);
						// Image elements are matched at any depth, and their Img attribute is
						// taken. The local list shadows the images field, so the field is written
						// through this.
						NodeList images = element.getElementsByTagName("Image");
						for(int j = 0; j < images.getLength(); j++) {
							Node nodeImg = images.item(j);
							if(nodeImg.getNodeType() == Node.ELEMENT_NODE) {
								Element elementImg = (Element) nodeImg;
								gallery.getImages().add(elementImg.getAttributes().getNamedItem("Img").getNodeValue());
							}
						}
						f = gallery;
						this.images.addAll(gallery.getImages());
					} catch(NullPointerException npe) {
						Log.e(TAG, "Could not parse Photos node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("RSSFeed")) {
					
					try {
						Newsfeed feed = createFeature(element, Newsfeed.class);
						feed.setRssUrl(element.getAttributes().getNamedItem("XMLURL").getNodeValue());
						f = feed;
					} catch(NullPointerException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("Search")) {
					
					// Search is built without createFeature, so none of the shared attributes are
					// read, and it is added whenever its tag appears.
					Search search = new Search();
					f = search;
					
				} else if (element.getTagName().equals("Vouchers")) {
					
					try {
						Vouchers vouchers = createFeature(element, Vouchers.class);
						// After the tree is built, each Tags element is looked up again by its
						// Text, and the result is added to the feature's tag list. Vouchers have
						// no items parsed here, so the tags are indexed by name rather than
						// through item links.
						NodeList filters = element.getElementsByTagName("Tags");
						if(filters.getLength() > 0) {
							TagNode rootVouchers = createTagsTree(filters);
							vouchers.setTreeRoot(rootVouchers);
							
							for(int j = 0; j < filters.getLength(); j++) {
								TagNode node = TagNode.findNodeByName(filters.item(j).getAttributes().getNamedItem("Text").getNodeValue(), rootVouchers);
								vouchers.getAllTags().add(node);
							}
						}
						f = vouchers;
					} catch(NullPointerException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("LoyaltyCard")) {
					
					try {
						LoyaltyCard loyaltyCard = createFeature(element, LoyaltyCard.class);
						loyaltyCard.setText(element.getAttributes().getNamedItem("OfferText").getNodeValue());
						loyaltyCard.setTerms(element.getAttributes().getNamedItem("TermsText").getNodeValue());
						try{
							// A non-numeric value is logged at debug level only. If StampsNeeded
							// fails, TimeInterval is not read, and both keep their defaults.
							// Missing attributes still go to the outer catch and drop the card.
							loyaltyCard.setStampsNeeded(Integer.valueOf(element.getAttributes().getNamedItem("StampsNeeded").getNodeValue()));
							loyaltyCard.setTimeInterval(Integer.valueOf(element.getAttributes().getNamedItem("TimeInterval").getNodeValue()));
						}
						catch (NumberFormatException npe) {
							Log.d(TAG, npe.getMessage());
						}
						f = loyaltyCard;
					} catch (NullPointerException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("CommunityAccess")) {
					
					try {
						CommunityAccess access = createFeature(element, CommunityAccess.class);
						
						// Each field setting takes one of two recognised values. Mandatory sets
						// both the mandatory and the required flags, Required sets only required,
						// and any other text leaves both at their defaults.
						String carMake = element.getAttributes().getNamedItem("CarMake").getNodeValue();
						if ("Mandatory".equals(carMake)) {
							access.setCareMakeMandatory(true);
							access.setCareMakeRequired(true);
						} else if ("Required".equals(carMake)) {
							access.setCareMakeRequired(true);
						}
						
						String carPlateNo = element.getAttributes().getNamedItem("CarPlateNo").getNodeValue();
						if ("Mandatory".equals(carPlateNo)) {
							access.setCarPlateNoMandatory(true);
							access.setCarPlateNoRequired(true);
						} else if ("Required".equals(carPlateNo)) {
							access.setCarPlateNoRequired(true);
						}
						
						String carColor = element.getAttributes().getNamedItem("CarColor").getNodeValue();
						if ("Mandatory".equals(carColor)) {
							access.setCarColorMandatory(true);
							access.setCarColorRequired(true);
						} else if ("Required".equals(carColor)) {
							access.setCarColorRequired(true);
						}

						String identityCard = element.getAttributes().getNamedItem("IdentityCard").getNodeValue();
						if ("Mandatory".equals(identityCard)) {
							access.setIdentityCardRequired(true);
							access.setIdentityMandatory(true);
						} else if ("Required".equals(identityCard)) {
							access.setIdentityCardRequired(true);
						}

						String relationship = element.getAttributes().getNamedItem("Relationship").getNodeValue();
						if ("Mandatory".equals(relationship)) {
							access.setRelationshipMandatory(true);
							access.setRelationshipRequired(true);
						} else if ("Required".equals(relationship)) {
							access.setRelationshipRequired(true);
						}
						
						String notes = element.getAttributes().getNamedItem("Notes").getNodeValue();
						if ("Mandatory".equals(notes)) {
							access.setNotesMandatory(true);
							access.setNotesRequired(true);
						} else if ("Required".equals(notes)) {
							access.setNotesRequired(true);
						}

						// Only the exact text Visible shows a guest type; anything else hides it.
						access.setGuestVisible("Visible".equals(element.getAttributes().getNamedItem("TemporaryGuest").getNodeValue()));
						access.setPermanentVisible("Visible".equals(element.getAttributes().getNamedItem("PermanentGuest").getNodeValue()));
						access.setContractorVisible("Visible".equals(element.getAttributes().getNamedItem("ContractorGuest").getNodeValue()));

						// Only QRCode is recognised. Other values leave the access code type at
						// its default.
						String accessCodeType = element.getAttributes().getNamedItem("AccessCodeType").getNodeValue();
						switch(accessCodeType) {
							case "QRCode":
								access.setAccessCodeType(CommunityAccess.AccessCodeType.QR_CODE);
								break;
						}

						f = access;
					} catch(NullPointerException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("Register")) {
					
					try {
						Registration re = createFeature(element, Registration.class);
						// Each setting is read by prefix and suffix separately. A value that
						// starts with Show makes the field visible, and one that ends with
						// Mandatory makes it mandatory, so one string decides both flags
						// independently. Every setting up to CompanyCity is required.
						String addressSetting = element.getAttributes().getNamedItem("Address").getNodeValue();
						re.setAddressVisible(addressSetting.startsWith("Show"));
						re.setAddressMandatory(addressSetting.endsWith("Mandatory"));
						
						String homePhoneSetting = element.getAttributes().getNamedItem("HomePhone").getNodeValue();
						re.setHomePhoneVisible(homePhoneSetting.startsWith("Show"));
						re.setHomePhoneMandatory(homePhoneSetting.endsWith("Mandatory"));
						
						String validationCodeSetting = element.getAttributes().getNamedItem("ValidationCode").getNodeValue();
						re.setValidationCodeVisible(validationCodeSetting.startsWith("Show"));
						re.setValidationCodeMandatory(validationCodeSetting.endsWith("Mandatory"));
						
						String workPhoneSetting = element.getAttributes().getNamedItem("WorkPhone").getNodeValue();
						re.setWorkPhoneVisible(workPhoneSetting.startsWith("Show"));
						re.setWorkPhoneMandatory(workPhoneSetting.endsWith("Mandatory"));
						
						String cellPhoneSetting = element.getAttributes().getNamedItem("CellPhone").getNodeValue();
						re.setCellPhoneVisible(cellPhoneSetting.startsWith("Show"));
						re.setCellPhoneMandatory(cellPhoneSetting.endsWith("Mandatory"));
						
						String country = element.getAttributes().getNamedItem("Country").getNodeValue();
						re.setCountryVisible(country.startsWith("Show"));
						re.setCountryMandatory(country.endsWith("Mandatory"));
						
						String state = element.getAttributes().getNamedItem("State").getNodeValue();
						re.setStateVisible(state.startsWith("Show"));
						re.setStateMandatory(state.endsWith("Mandatory"));
						
						String city = element.getAttributes().getNamedItem("City").getNodeValue();
						re.setCityVisible(city.startsWith("Show"));
						re.setCityMandatory(city.endsWith("Mandatory"));
						
						String street = element.getAttributes().getNamedItem("Street").getNodeValue();
						re.setStreetVisible(street.startsWith("Show"));
						re.setStreetMandatory(street.endsWith("Mandatory"));
						
						String streetNo = element.getAttributes().getNamedItem("StreetNumber").getNodeValue();
						re.setStreetNumberVisible(streetNo.startsWith("Show"));
						re.setStreetNumberMandatory(streetNo.endsWith("Mandatory"));
						
						String zipCode = element.getAttributes().getNamedItem("ZipCode").getNodeValue();
						re.setZipCodeVisible(zipCode.startsWith("Show"));
						re.setZipCodeMandatory(zipCode.endsWith("Mandatory"));
						
						// Company visibility settings
						String companyNameSetting = element.getAttributes().getNamedItem("CompanyName").getNodeValue();
						re.setCompanyNameVisible(companyNameSetting.startsWith("Show"));
						re.setCompanyNameMandatory(companyNameSetting.endsWith("Mandatory"));
						
						String companyAddressSetting = element.getAttributes().getNamedItem("CompanyAddress").getNodeValue();
						re.setCompanyAddressVisible(companyAddressSetting.startsWith("Show"));
						re.setCompanyAddressMandatory(companyAddressSetting.endsWith("Mandatory"));
						
						String userTitleSetting = element.getAttributes().getNamedItem("UserTitle").getNodeValue();
						re.setTitleVisible(userTitleSetting.startsWith("Show"));
						re.setTitleMandatory(userTitleSetting.endsWith("Mandatory"));
						
						String companyPhoneSetting = element.getAttributes().getNamedItem("CompanyPhone").getNodeValue();
						re.setCompanyPhoneVisible(companyPhoneSetting.startsWith("Show"));
						re.setCompanyPhoneMandatory(companyPhoneSetting.endsWith("Mandatory"));
						
						String companyEmailSetting = element.getAttributes().getNamedItem("CompanyEmail").getNodeValue();
						re.setCompanyEmailVisible(companyEmailSetting.startsWith("Show"));
						re.setCompanyEmailMandatory(companyEmailSetting.endsWith("Mandatory"));
						
						String companyStateSetting = element.getAttributes().getNamedItem("CompanyState").getNodeValue();
						re.setCompanyStateVisible(companyStateSetting.startsWith("Show"));
						re.setCompanyStateMandatory(companyStateSetting.endsWith("Mandatory"));
						
						String companyCitySetting = element.getAttributes().getNamedItem("CompanyCity").getNodeValue();
						re.setCompanyCityVisible(companyCitySetting.startsWith("Show"));
						re.setCompanyCityMandatory(companyCitySetting.endsWith("Mandatory"));
						
						// Company VAT and registration number settings are optional
						try{
							
							// These two share one try that catches every exception. If the VAT
							// attribute is missing, the registration number is not read either,
							// and both keep their defaults.
							String companyVatSetting = element.getAttributes().getNamedItem("CompanyVatNumber").getNodeValue();
							re.setCompanyVatNumberVisible(companyVatSetting.startsWith("Show"));
							re.setCompanyVatNumberMandatory(companyVatSetting.endsWith("Mandatory"));
							
							String companyRegSetting = element.getAttributes().getNamedItem("CompanyRegistrationNumber").getNodeValue();
							re.setCompanyRegistrationNumberVisible(companyRegSetting.startsWith("Show"));
							re.setCompanyRegistrationNumberMandatory(companyRegSetting.endsWith("Mandatory"));
							
							
						}catch(Exception e){}
						
						String passwordSetting = element.getAttributes().getNamedItem("Password").getNodeValue();
						// Only a Simple prefix selects SIMPLE. Any other text, including unknown
						// values, selects STRONG; the name setting below picks LONG in the same
						// way.
						re.setPasswordType(passwordSetting.startsWith("Simple") ? Registration.PasswordType.SIMPLE : Registration.PasswordType.STRONG);
						
						String nameSetting = element.getAttributes().getNamedItem("Name").getNodeValue();
						re.setNameType(nameSetting.startsWith("Simple") ? Registration.NameType.SHORT : Registration.NameType.LONG);
						
						String photoSetting = element.getAttributes().getNamedItem("Photo").getNodeValue();
						re.setPhotoVisible(photoSetting.startsWith("Show"));
						re.setPhotoMandatory(photoSetting.endsWith("Mandatory"));
						
						String birthdaySetting = element.getAttributes().getNamedItem("Birthday").getNodeValue();
						// Birthday is visible unless the value ends with DoNotShow. The prefix
						// picks the type, and anything that does not start with Full or Year
						// becomes Month.
						re.setBirthdayVisible(!birthdaySetting.endsWith("DoNotShow"));
						re.setBirthdayMandatory(birthdaySetting.endsWith("Mandatory"));
						if(birthdaySetting.startsWith("Full")) {
							re.setBirthdayType(Registration.BirthdayType.Full);
						} else if(birthdaySetting.startsWith("Year")) {
							re.setBirthdayType(Registration.BirthdayType.Year);
						} else {
							re.setBirthdayType(Registration.BirthdayType.Month);
						}

						// Customer code and scanner settings
						try {
							String customerCodeSetting = element.getAttributes().getNamedItem("CustomerCode").getNodeValue();
							re.setCustomerCodeVisible(customerCodeSetting.startsWith("Show"));
							re.setCustomerCodeMandatory(customerCodeSetting.endsWith("Mandatory"));

							String customerCodeType = element.getAttributes().getNamedItem("CustomerCodeType").getNodeValue();
							if(!TextUtils.isEmpty(customerCodeType)) {
								// A value such as "A/B" splits into type A and code B. Text
								// without a slash has no second piece, and the IndexOutOfBounds
								// catch logs it. The visible and mandatory flags set just before
								// remain.
								String[] unparsed = customerCodeType.split("/");
								re.setCustomerCodeType(unparsed[0]);
								re.setCustomerCodeCode(unparsed[1]);
							}
						} catch(NullPointerException | IndexOutOfBoundsException npe) {
							Log.d(TAG, "Customer code is not set up correctly.");
						}

						// FacebookLogin is required; only a Show prefix enables it.
						re.setUseFacebookLogin(element.getAttributes().getNamedItem("FacebookLogin").getNodeValue().startsWith("Show"));
						// Approval required
						try {
							// Both values are lowercased and compared to "true". A missing
							// ApprovalRequired also skips the email-validation read.
							final String approveAndValidate = element.getAttributes().getNamedItem("ApprovalRequired").getNodeValue().toLowerCase();
							re.setApprovalRequired("true".equals(approveAndValidate));
							re.setEmailValidationRequired("true".equals(element.getAttributes().getNamedItem("EmailValidation").getNodeValue().toLowerCase()));
						} catch(NullPointerException npe) {}
						
						// Registration is stored on the application, not in the features list, so
						// f stays null.
						this.application.setRegistration(re);
					} catch(NullPointerException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				}  else if (element.getTagName().equals("TreasureHunt")) {
					
					try {
						TreasureHunt treasureHunt = createFeature(element, TreasureHunt.class);
						treasureHunt.setName(element.getAttributes().getNamedItem("Name").getNodeValue());
						treasureHunt.setDescription(element.getAttributes().getNamedItem("Description").getNodeValue());
						treasureHunt.setRules(element.getAttributes().getNamedItem("Rules").getNodeValue());
						treasureHunt.setVoucherId(element.getAttributes().getNamedItem("VoucherID").getNodeValue());
						treasureHunt.setMapImage(element.getAttributes().getNamedItem("Img").getNodeValue());
						// Dates are joined as for events. A parse failure or a missing attribute
						// drops the treasure hunt, and its map image is then not recorded.
						treasureHunt.setStartDate(DATE_TIME_FORMAT.parse(element.getAttributes().getNamedItem("StartDate").getNodeValue()
								+ " " + element.getAttributes().getNamedItem("StartTime").getNodeValue()));
						treasureHunt.setEndDate(DATE_TIME_FORMAT.parse(element.getAttributes().getNamedItem("EndDate").getNodeValue()
								+ " " + element.getAttributes().getNamedItem("EndTime").getNodeValue()));
						
						f = treasureHunt;
						images.add(treasureHunt.getMapImage());
					} catch (NullPointerException | ParseException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("CustomForm")) {
					
					try {
						CustomForm customForm = createFeature(element, CustomForm.class);
						customForm.setButtonText(element.getAttributes().getNamedItem("ButtonText").getNodeValue());
						customForm.setDescription(element.getAttributes().getNamedItem("Description").getNodeValue());
						// FormElement children are read at any depth. One element with a missing
						// or non-numeric field drops the whole form.
						customForm.setFormElements(parseCustomForm(element.getElementsByTagName("FormElement")));
						
						f = customForm;
					} catch (NullPointerException | NumberFormatException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("AppDemo")) {
					
					try {
						AppDemo appDemo = createFeature(element, AppDemo.class);
						appDemo.setBtnText(element.getAttributes().getNamedItem("BtnText").getNodeValue());
						
						// Each App element needs AppCode, AppIcon, AppName and AppID; one missing
						// drops the AppDemo feature.
						NodeList nodeList = element.getElementsByTagName("App");
						for(int j = 0; j < nodeList.getLength(); j++) {
							Node n2 = nodeList.item(j);
							if(n2.getNodeType() == Node.ELEMENT_NODE) {
								Element eNode = (Element) n2;
								
								DemoApplication app = new DemoApplication();
								app.setAppCode(eNode.getAttributes().getNamedItem("AppCode").getNodeValue());
								app.setAppIcon(eNode.getAttributes().getNamedItem("AppIcon").getNodeValue());
								app.setAppName(eNode.getAttributes().getNamedItem("AppName").getNodeValue());
								app.setAppID(eNode.getAttributes().getNamedItem("AppID").getNodeValue());
								
								appDemo.getApps().add(app);
							}
						}
						
						f = appDemo;
					} catch (NullPointerException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("Homepage")) {
					
					try {
						Homepage homepage = createFeature(element, Homepage.class);
						// Only the exact value 1 turns these flags on. Layout is stored as the
						// parsed number.
						homepage.setShowAppIcon(Integer.parseInt(element.getAttributes().getNamedItem("ShowDefaultAppIcon").getNodeValue()) == 1);
						homepage.setShowLabels(Integer.parseInt(element.getAttributes().getNamedItem("ShowLabels").getNodeValue()) == 1);
						homepage.setLayout(Integer.parseInt(element.getAttributes().getNamedItem("Layout").getNodeValue()));
						homepage.setBackground(element.getAttributes().getNamedItem("Background").getNodeValue());
						homepage.setHeaderImage(element.getAttributes().getNamedItem("AppIcon").getNodeValue());

						String iconScale = element.getAttributes().getNamedItem("IconScale").getNodeValue();
						try {
							// A percentage is turned into a factor, so "150" becomes 1.5. A
							// non-numeric value keeps the default scale, while a missing attribute
							// drops the homepage.
							homepage.setIconScale(Float.parseFloat(iconScale) / 100);
						} catch(NumberFormatException nfe) {}

						NodeList items = element.getElementsByTagName("AppItem");
						for (int j = 0; j < items.getLength(); j++) {
							Node node = items.item(j);
							if (node.getNodeType() == Node.ELEMENT_NODE) {
								Element itemElement = (Element) node;
								HomepageItem item = new HomepageItem();

								item.setAppItemID(Long.parseLong(itemElement.getAttributes().getNamedItem("AppItemID").getNodeValue()));
								item.setAppItemName(itemElement.getAttributes().getNamedItem("AppItemName").getNodeValue());
								// The hex code is wrapped as an HTML character reference, the same
								// way createFeature wraps it.
								item.setIconUnicode("&#x" + itemElement.getAttributes().getNamedItem("Unicode").getNodeValue() + ";");

								// A font name outside these four leaves the item's font unset.
								switch (itemElement.getAttributes().getNamedItem("Font").getNodeValue()) {
									case "fontawesome":
										item.setFont(Utils.IconFont.FONTAWESOME);
										break;
									case "typicons":
										item.setFont(Utils.IconFont.TYPICONS);
										break;
									case "Glyphicons Halflings":
										item.setFont(Utils.IconFont.GLYPHICONS);
										break;
									case "ionicons":
										item.setFont(Utils.IconFont.IONICONS);
										break;
								}

								homepage.getItems().add(item);
							}
						}
						f = homepage;

						// Header and background are recorded only when the whole homepage was
						// read.
						images.add(homepage.getHeaderImage());
						images.add(homepage.getBackground());
					} catch (NullPointerException | NumberFormatException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("UserInteractivity")) {
					
					try {
						UserInteractivity userInteractivity = createFeature(element, UserInteractivity.class);
						
						// A login status of 0 is replaced by 1
						if(userInteractivity.getLoginStatus() == 0) {
							userInteractivity.setLoginStatus(1);
						}
						
						f = userInteractivity;
					} catch (NullPointerException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("Polls")) {
					
					try {
						// Polls carry only the shared attributes read by createFeature.
						Polls polls = createFeature(element, Polls.class);
						f = polls;
					} catch (NullPointerException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("Grouping")) {
					
					// Declared outside the try so the item ids below can be added after the
					// feature has been assigned.
					Grouping grouping = null;
					try {
						grouping = createFeature(element, Grouping.class);
						// Get the header image if it exists
						try {
							// Img is optional; a missing one becomes an empty header image.
							grouping.setHeaderImage(element.getAttributes().getNamedItem("Img").getNodeValue());
						} catch(NullPointerException npe) {
							grouping.setHeaderImage("");
						}
						
						f = grouping;
					} catch(NullPointerException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
						// continue skips the item parsing below, which needs a grouping object to
						// add to.
						continue;
					}
					
					try {
						// Items are read after f is set, so the grouping is added even if this
						// step fails. Parsing stops at the first bad piece and keeps the earlier
						// ones: "4,x,7" gives only 4. A missing Items attribute gives no items.
						String[] itemIDs = element.getAttributes().getNamedItem("Items").getNodeValue().split(",");
						for(String id : itemIDs) {
							grouping.getItems().add(Long.valueOf(id));
						}
					} catch(NullPointerException | NumberFormatException npe) { }
				
				} else if (element.getTagName().equals("Agreement")) {
					
					try {
						Agreement agreement = createFeature(element, Agreement.class);
						agreement.setDescription(element.getAttributes().getNamedItem("Description").getNodeValue());
				        agreement.setContent(element.getAttributes().getNamedItem("Content").getNodeValue());
				        // Both ids and ID are required numbers. The target id is used after the
				        // loop to link the agreement to another feature.
				        agreement.setStaffAppItemID(Long.valueOf(element.getAttributes().getNamedItem("StaffAppItemID").getNodeValue()));
				        agreement.setTargetAppItemID(Long.valueOf(element.getAttributes().getNamedItem("TargetAppItemID").getNodeValue()));
				        agreement.setID(Long.valueOf(element.getAttributes().getNamedItem("ID").getNodeValue()));
				        agreement.setWebUrlParameter(element.getAttributes().getNamedItem("WebUrlParamater").getNodeValue());

				        f = agreement;
					} catch (NullPointerException | NumberFormatException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("LeadCollector")) {
					
					try {
						LeadCollector lc = createFeature(element, LeadCollector.class);
						// The code format and separator are stored as raw strings.
						lc.setFields(element.getAttributes().getNamedItem("CodeFormat").getNodeValue());
						lc.setSeparator(element.getAttributes().getNamedItem("CodeSeparator").getNodeValue());
						f = lc;
					} catch (NullPointerException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("Checkin")) {
				
					try {
						CheckIn checkin = createFeature(element, CheckIn.class);
						
						// Only the exact text "1" turns notes or photos on.
						boolean shownotes = "1".equals(element.getAttributes().getNamedItem("ShowNotes").getNodeValue());
						boolean showphoto = "1".equals(element.getAttributes().getNamedItem("ShowPhoto").getNodeValue());
						checkin.setShowNotes(shownotes);
						checkin.setShowPhoto(showphoto);
						
						checkin.setDescription(element.getAttributes().getNamedItem("Description").getNodeValue());
						
						// CustomValue elements are parsed with the same routine as custom form
						// elements.
						checkin.setFormElements(parseCustomForm(element.getElementsByTagName("CustomValue")));
						
						f = checkin;
					} catch (NullPointerException | NumberFormatException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("CustomMap")) {
				
					try {
						// CustomMap carries only the shared attributes read by createFeature.
						CustomMap maps = createFeature(element, CustomMap.class);
						f = maps;
					} catch (NullPointerException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("Partners")) {
					
					try {
						Partners partners = createFeature(element, Partners.class);
						// Partners follow the Staff pattern: a tag tree, then one Partner for each
						// Partner element at any depth.
						NodeList partnersNodes = element.getElementsByTagName("Partner");
						NodeList tagsList = element.getElementsByTagName("Tags");
						if(tagsList.getLength() > 0) {
							partners.setTreeRoot(createTagsTree(tagsList));
						}
						
						for(int j = 0; j < partnersNodes.getLength(); j++) {
							Node node = partnersNodes.item(j);
							if(node.getNodeType() == Node.ELEMENT_NODE) {
								Element partnerElement = (Element) node;
								Partner partner = new Partner();
								
								partner.setId(
										Long.parseLong(partnerElement.getAttributes().getNamedItem("ID").getNodeValue()));
								partner.setPhone(partnerElement.getAttributes().getNamedItem("Phone").getNodeValue());
								partner.setFax(partnerElement.getAttributes().getNamedItem("Fax").getNodeValue());
								partner.setEmail(partnerElement.getAttributes().getNamedItem("Email").getNodeValue());
								partner.setFacebook(partnerElement.getAttributes().getNamedItem("Facebook").getNodeValue());
								partner.setTwitter(partnerElement.getAttributes().getNamedItem("Twitter").getNodeValue());
								partner.setLinkedin(partnerElement.getAttributes().getNamedItem("Linkedin").getNodeValue());
								partner.setYoutube(partnerElement.getAttributes().getNamedItem("Youtube").getNodeValue());
								partner.setInstagram(partnerElement.getAttributes().getNamedItem("Instagram").getNodeValue());
								partner.setGPlus(partnerElement.getAttributes().getNamedItem("GooglePlus").getNodeValue());
								partner.setPinterest(partnerElement.getAttributes().getNamedItem("Pinterest").getNodeValue());
								partner.setShareText(partnerElement.getAttributes().getNamedItem("ShareText").getNodeValue());
								partner.setURL(partnerElement.getAttributes().getNamedItem("URL").getNodeValue());
								partner.setTitle(partnerElement.getAttributes().getNamedItem("Name").getNodeValue());
								partner.setDescription(partnerElement.getAttributes().getNamedItem("Description").getNodeValue());
								partner.setFunction(partnerElement.getAttributes().getNamedItem("Title").getNodeValue());
								// Spaces are removed from the image name, as for staff members.
								partner.setImage(partnerElement.getAttributes().getNamedItem("Img").getNodeValue().replace(" ", ""));
								
								if(partners.getTreeRoot() != null) {
									String tags = partnerElement.getAttributes().getNamedItem("Tags").getNodeValue();
									if(!TextUtils.isEmpty(tags)) {
										String[] tagsList2 = tags.split(",");
										for (String curTag : tagsList2) {
											TagNode existingNode = TagNode.findNodeById(Long.valueOf(curTag), partners.getTreeRoot());
											if (existingNode != null) {
												partners.getAllTags().add(existingNode);
												partner.getTags().add(existingNode.getTag());
												existingNode.getDirectItems().add(partner);
											}
										}
									}
								}
								
								images.add(partner.getImage());
								partners.getPartners().add(partner);
							}
						}
						f = partners;
					} catch(NullPointerException | NumberFormatException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("Beacons")) {
					
					try {
						Beacons beacons = createFeature(element, Beacons.class);
						// Major and Range are required numbers; a bad value drops this Beacons
						// node.
						beacons.setMajor(Integer.parseInt(element.getAttributes().getNamedItem("Major").getNodeValue()));
						beacons.setRange(Float.parseFloat(element.getAttributes().getNamedItem("Range").getNodeValue()));
						
						NodeList actionNodes = element.getElementsByTagName("Action");
						for (int u = 0; u < actionNodes.getLength(); u++) {
							Node actionNode = actionNodes.item(u);
							// Actions whose Active value is not "true" (any case) are skipped
							// before any of their other attributes are read.
							if(!"true".equals(actionNode.getAttributes().getNamedItem("Active").getNodeValue().toLowerCase()))
								continue;
							
							BeaconAction action = new BeaconAction();
							
							action.setID(Long.parseLong(actionNode.getAttributes().getNamedItem("ID").getNodeValue()));
							action.setTargetAppItemID(Long.parseLong(actionNode.getAttributes().getNamedItem("TargetAppItemID").getNodeValue()));
							action.setTargetAppItemName(actionNode.getAttributes().getNamedItem("TargetAppItemName").getNodeValue());
							action.setTargetItemID(Long.parseLong(actionNode.getAttributes().getNamedItem("TargetItemID").getNodeValue()));
							action.setTargetItemName(actionNode.getAttributes().getNamedItem("TargetItemName").getNodeValue());
							action.setUID(actionNode.getAttributes().getNamedItem("UID").getNodeValue());
							action.setMinor(Integer.valueOf(actionNode.getAttributes().getNamedItem("Minor").getNodeValue()));
							
							// Only OPEN_PAGE is recognised. Other action names leave the action
							// unset, but the action is still added.
							switch(actionNode.getAttributes().getNamedItem("Action").getNodeValue()) {
								case "OPEN_PAGE":
									action.setAction(BeaconAction.Action.OPEN_PAGE);
									break;
							}
							
							beacons.getActions().add(action);
						}
						
						// Beacons go into the application's beacon list, never into the features
						// list. Several Beacons nodes add several entries.
						this.application.getBeacons().add(beacons);
					} catch(NullPointerException | NumberFormatException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				} else if (element.getTagName().equals("Multipage")) {
					
					try {
						Multipage multipage = createFeature(element, Multipage.class);
						f = multipage;
					} catch(NullPointerException npe) {
						Log.e(TAG, "Could not load " + element.getTagName() + " node: " + npe.getMessage());
					}
					
				}
				
				// Tags that no branch recognises leave f null and are ignored. The same holds for
				// branches that stored their result on the application.
				if(f != null)
					application.getFeatures().add(f);
			}
		}
		
		// Copied once, after the loop, so the images of every parsed feature are included in
		// document order.
		application.getImages().addAll(this.images);
		
		// Agreements are linked only after all features exist, so a target may come before or
		// after its agreement in the document. Only target ids above 1 are looked up. If several
		// features share the id, the last one in the list wins.
		for(Feature f2 : application.getFeatures()) {
			if(f2 instanceof Agreement) {
				Agreement ar = (Agreement) f2;
				if(ar.getTargetAppItemID() > 1) {
					for(Feature f3 : application.getFeatures()) {
						if(f3.getAppItemID().equals(ar.getTargetAppItemID())) {
							ar.setTargetAppItem(f3);
						}
					}
				}
			}
		}
		
		// Both steps need an ECommerce. Without one, fulfilment options are not computed and the
		// extras gathered earlier are discarded.
		if(application.getECommerce() != null) {
			determineEligibleFulfilmentOptions();
			application.getECommerce().getProductExtras().addAll(nodeProductExtras);
		}
	}

	/**
	 * Turns each element node of the list into a CustomFormElement, in order. Title, MinLength,
	 * MaxLength, MaxLines, Mandatory, Type and Items are all required. A missing one throws
	 * NullPointerException and a non-numeric length throws NumberFormatException, both to the
	 * caller, which drops the whole feature. Mandatory is true only for "true" in any case.
	 */
	private List<CustomFormElement> parseCustomForm(NodeList nodeList) {
		List<CustomFormElement> formElements = new ArrayList<CustomFormElement>();
		for(int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if(node.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) node;
				
				CustomFormElement formElement = new CustomFormElement();
				formElement.setTitle(elem.getAttributes().getNamedItem("Title").getNodeValue());
				formElement.setMinLength(Integer.parseInt(elem.getAttributes().getNamedItem("MinLength").getNodeValue()));
				formElement.setMaxLength(Integer.parseInt(elem.getAttributes().getNamedItem("MaxLength").getNodeValue()));
				formElement.setMaxLines(Integer.parseInt(elem.getAttributes().getNamedItem("MaxLines").getNodeValue()));
				formElement.setMandatory("true".equals(elem.getAttributes().getNamedItem("Mandatory").getNodeValue().toLowerCase())? Boolean.TRUE : Boolean.FALSE);
				
				// The type is matched exactly against these names. A Type outside the list leaves
				// the element's type unset.
				switch(elem.getAttributes().getNamedItem("Type").getNodeValue()) {
					case "CHECKBOX":
						formElement.setType(CustomFormElement.Type.CHECKBOX);
						break;
					case "STATEUS":
						formElement.setType(CustomFormElement.Type.STATEUS);
						break;
					case "URL":
						formElement.setType(CustomFormElement.Type.URL);
						break;
					case "DATE":
						formElement.setType(CustomFormElement.Type.DATE);
						break;
					case "TEXT":
						formElement.setType(CustomFormElement.Type.TEXT);
						break;
					case "EMAIL":
						formElement.setType(CustomFormElement.Type.EMAIL);
						break;
					case "RADIO":
						formElement.setType(CustomFormElement.Type.RADIO);
						break;
					case "ZIPUS":
						formElement.setType(CustomFormElement.Type.ZIPUS);
						break;
					case "PHONEUS":
						formElement.setType(CustomFormElement.Type.PHONEUS);
						break;
					case "DROPDOWN":
						formElement.setType(CustomFormElement.Type.DROPDOWN);
						break;
					case "MULTITEXT":
						formElement.setType(CustomFormElement.Type.MULTITEXT);
						break;
				}
				
				// Items are split on commas into a fixed-size list from Arrays.asList. An empty
				// attribute gives a list holding one empty string, not an empty list.
				formElement.setItems(Arrays.asList(elem.getAttributes().getNamedItem("Items").getNodeValue().split(",")));
				
				formElements.add(formElement);
			}
		}
		return formElements;
	}
	
	// looks for delivery options that are available in any of these places
	private void determineEligibleFulfilmentOptions() {
		// Each of the four fulfilment values on ECommerce is raised to the largest value among
		// places marked for e-commerce, across all Places features. Values are compared after
		// switchValues has swapped 1 and 2, so a config 1 (stored 2) outranks a config 2 (stored
		// 1). Example: if ECommerce starts at 0 and two places store 1 and 2, HasDelivery becomes
		// 2.
		ECommerce eCommerce = this.application.getECommerce();

		// address suggestions follow the delivery area setting of the places
		for(Feature feature : this.application.getFeatures()) {
			if (feature instanceof Places) {
				Places places = (Places) feature;
				for(Place place : places.getPlaces()) {
					if(place.isUseInECommerce()) {
						if(place.getHasDelivery() > eCommerce.getHasDelivery()) {
							eCommerce.setHasDelivery(place.getHasDelivery());
						}
						if(place.getHasPickup() > eCommerce.getHasPickup()) {
							eCommerce.setHasPickup(place.getHasPickup());
						}
						if(place.getHasDineOut() > eCommerce.getHasDineOut()) {
							eCommerce.setHasDineOut(place.getHasDineOut());
						}
						if(place.getHasDirectOrder() > eCommerce.getHasDirectOrder()) {
							eCommerce.setHasDirectOrder(place.getHasDirectOrder());
						}
					}
				}
				// Each Places feature overwrites the suggestion flag in turn, so the last Places
				// feature in the list decides it.
				if(places.hasDeliveryArea()) {
					eCommerce.setShowAddressSuggestions(true);
				} else {
					eCommerce.setShowAddressSuggestions(false);
				}
			}
		}
	}
	
	/**
	 * Swaps the codes 1 and 2 and passes every other value through: 1 becomes 2, 2 becomes 1, and
	 * 0 and 3 stay as they are. It is applied once to each fulfilment value as places are read.
	 * The maxima taken in determineEligibleFulfilmentOptions therefore compare the swapped codes.
	 */
	private Integer switchValues(Integer value) {
		if (value == 1)
			return 2;
		else if (value == 2)
			return 1;
		else
			return value;
	}
	
	/**
	 * Builds a tag tree under a synthetic root with id 0 from a list of Tags elements. Each
	 * element needs ID, Parent and Text; a non-numeric id throws NumberFormatException to the
	 * caller. Tags equal under Tag's equals are kept once before the tree is built.
	 */
	private TagNode createTagsTree(NodeList tagsList) {
		List<Tag> tags = new LinkedList<Tag>();
		for(int u = 0; u < tagsList.getLength(); u++) {
			Node node = tagsList.item(u);
			String id = node.getAttributes().getNamedItem("ID").getNodeValue();
			String parentId = node.getAttributes().getNamedItem("Parent").getNodeValue();
			String text = node.getAttributes().getNamedItem("Text").getNodeValue();
			Tag tag = new Tag(Long.valueOf(parentId), Long.valueOf(id), text);
			if(!tags.contains(tag))
				tags.add(tag);
		}
		
		Tag root = new Tag(null, 0L, "root");
		TagNode rootTagNode = new TagNode(root);
		// The last parent used is remembered, so consecutive siblings skip the search; otherwise
		// the tree is searched by parent id. A parent must be listed before its children. With
		// (parent 0, id 5) then (parent 5, id 7), tag 5 attaches to the root and 7 is searched for
		// under it. Listed the other way round, 7 is looked up before 5 is in the tree.
		TagNode curNode = rootTagNode;
		for(Tag t : tags) {
			if(curNode != null && t.getParentId().equals(curNode.getTag().getId())) {
				curNode.addChild(t);
			} else {
				curNode = TagNode.findNodeById(t.getParentId(), rootTagNode);
				if(curNode != null) {
					curNode.addChild(t);
				} else {
					// After a failed lookup curNode is null, and the null check above sends the
					// next tag straight to a search.
					Log.e(TAG, "No parent found for tag " + t.getId());
				}
			}
		}
		
		return rootTagNode;
	}
	
	/**
	 * Creates a feature of the given class by reflection and fills in the attributes that every
	 * feature node shares. NoItemsText, AppItemID, Title, Unicode and Font are required. Any
	 * exception here is logged, and null is returned: a missing attribute, a non-numeric id, or a
	 * class without a public no-argument constructor. Callers then drop the feature through their
	 * own NullPointerException catch.
	 */
	private <T extends Feature> T createFeature(Element element, Class<T> clazz) {
		try {
			Feature f = clazz.newInstance();
			// LoginStatus defaults to 0 when absent. A non-numeric value goes to the outer catch
			// and makes the whole feature null.
			Integer loginStatus = 0;
			Node loginStatusNode = element.getAttributes().getNamedItem("LoginStatus");
			if(loginStatusNode != null) {
				loginStatus = Integer.parseInt(loginStatusNode.getNodeValue());
			} 
			f.setLoginStatus(loginStatus);
			f.setNoItemsText(element.getAttributes().getNamedItem("NoItemsText").getNodeValue());
			f.setAppItemID(Long.parseLong(element.getAttributes().getNamedItem("AppItemID").getNodeValue()));
			f.setTitle(element.getAttributes().getNamedItem("Title").getNodeValue());
			// The hex code is wrapped as an HTML character reference, so "f015" becomes
			// "&#xf015;".
			f.setIconUnicode("&#x" + element.getAttributes().getNamedItem("Unicode").getNodeValue() + ";");
			// Catching every exception means a non-numeric grouping id is ignored just like a
			// missing one.
			try {
				// GroupingAppItemID is optional
				Long groupingAppItemID = Long.valueOf(element.getAttributes().getNamedItem("GroupingAppItemID").getNodeValue());
				f.setGroupingAppItemId(groupingAppItemID);
			} catch (Exception ignored) {}
			
			// Set the feature's comment type
			try {			
				// Both statuses share one try, so a missing or non-numeric CommentsStatus also
				// skips RatingsStatus. Numbers outside 0 to 2 leave the status unset.
				int commentType = Integer.valueOf(element.getAttributes().getNamedItem("CommentsStatus").getNodeValue());
				switch (commentType){
				case 0: f.setCommentsStatus(Feature.CommentsStatus.NONE); break;
				case 1: f.setCommentsStatus(Feature.CommentsStatus.PRE_APPROVED); break;
				case 2: f.setCommentsStatus(Feature.CommentsStatus.MODERATED); break;
				}
				
				int ratingType = Integer.valueOf(element.getAttributes().getNamedItem("RatingsStatus").getNodeValue());			
				switch (ratingType){
				case 0: f.setRatingsStatus(Feature.RatingsStatus.NONE); break;
				case 1: f.setRatingsStatus(Feature.RatingsStatus.STARS); break;
				case 2: f.setRatingsStatus(Feature.RatingsStatus.LIKES); break;
				}
				
			} catch (Exception ignored){ }
			
			// A missing TagsView is treated as an empty string and falls to NONE. The match is
			// exact and case-sensitive, so "Cloud" also gives NONE.
			String tagsView = "";
			if(element.getAttributes().getNamedItem("TagsView") != null)
				tagsView = element.getAttributes().getNamedItem("TagsView").getNodeValue();
			switch(tagsView) {
				case "cloud":
					f.setTagsViewType(Feature.TagsViewType.CLOUD);
					break;
				case "tree":
					f.setTagsViewType(Feature.TagsViewType.TREE);
					break;
				case "quickview":
					f.setTagsViewType(Feature.TagsViewType.QUICKVIEW);
					break;
				default:
					f.setTagsViewType(Feature.TagsViewType.NONE);
					break;
			}
			
			// A font name outside these four leaves the icon font unset; a missing Font attribute
			// makes the whole feature null.
			switch(element.getAttributes().getNamedItem("Font").getNodeValue()) {
			case "fontawesome":
				f.setIconFont(Utils.IconFont.FONTAWESOME);
				break;
			case "typicons":
				f.setIconFont(Utils.IconFont.TYPICONS);
				break;
			case "Glyphicons Halflings":
				f.setIconFont(Utils.IconFont.GLYPHICONS);
				break;
			case "ionicons":
				f.setIconFont(Utils.IconFont.IONICONS);
				break;
			}
			
			// The three restriction lists are stored as raw strings, and only when present.
			if(element.getAttributes().getNamedItem("UsernamesRestrict") != null)
				f.setRestrictUsernames(element.getAttributes().getNamedItem("UsernamesRestrict").getNodeValue());
			if(element.getAttributes().getNamedItem("UserIDsRestrict") != null)
				f.setRestrictUserids(element.getAttributes().getNamedItem("UserIDsRestrict").getNodeValue());
			if(element.getAttributes().getNamedItem("PlaceIDsRestrict") != null)
				f.setRestrictPlaces(element.getAttributes().getNamedItem("PlaceIDsRestrict").getNodeValue());
			return clazz.cast(f);
		} catch (Exception e) {
			Log.e(TAG, "Could not create feature " + clazz.getName() + ": " + e.getMessage());
		}
		return null;
	}
	
	/**
	 * Returns the same model instance on every call. It is complete once the constructor has
	 * finished.
	 */
	public Application getApplication() {
		return this.application;
	}

	/**
	 * Returns the attribute text. The default is returned only when the element, its attribute map
	 * or the attribute is missing; an empty attribute returns "".
	 */
	private static String GetAttributeByNameString(Element elem, String name, String defaultValue) {
		if (elem != null && elem.getAttributes() != null) {
			Node node = elem.getAttributes().getNamedItem(name);

			if (node != null)
				return node.getNodeValue();
		}

		return defaultValue;
	}

	/**
	 * Returns the default only when the attribute is missing. A present value that is empty or
	 * non-numeric throws NumberFormatException instead, so a multiplier of "" fails while an
	 * absent one gives the default.
	 */
	private static double GetAttributeByNameDouble(Element elem, String name, double defaultValue) {
		if (elem != null && elem.getAttributes() != null) {
			Node node = elem.getAttributes().getNamedItem(name);

			if (node != null)
				return Double.parseDouble(node.getNodeValue());
		}

		return defaultValue;
	}

	/**
	 * Same rule as the double version. "2.5" or "" throws NumberFormatException, which the calling
	 * branch's catch turns into a dropped feature.
	 */
	private static int GetAttributeByNameInt(Element elem, String name, int defaultValue) {
		if (elem != null && elem.getAttributes() != null) {
			Node node = elem.getAttributes().getNamedItem(name);

			if (node != null)
				return Integer.parseInt(node.getNodeValue());
		}

		return defaultValue;
	}
}
