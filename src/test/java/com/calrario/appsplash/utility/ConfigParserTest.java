/*
 * Runs ConfigParser on the raw config resource bundled with the app and on small XML documents
 * built in the test. The bundled-file test counts the element children of Features with the
 * platform DOM parser. It then expects the parsed Application to hold one feature for each of
 * those elements, except the STORED_APART ones, which appear on the application's e-commerce,
 * registration and beacon getters instead. It also checks grouping back-links and each place's
 * delivery area and timetables. The other tests wrap feature markup in a fixed Application and
 * Theme header and check two things: a malformed number drops only the feature that holds it, and
 * place delivery and pickup codes are stored swapped and raised onto the e-commerce settings.
 */
package com.calrario.appsplash.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calrario.appsplash.model.descriptions.Application;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Grouping;
import com.calrario.appsplash.model.features.Places;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/** The bundled config as the splash screen parses it, and the parse rules the screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class ConfigParserTest {

    /** Elements the parser stores on the application instead of the feature list. */
    private static final String[] STORED_APART = {"ECommerce", "ProductsExtras", "Register", "Beacons"};

    /**
     * Opens a new stream on each call, because the test reads the file twice, once with DOM and
     * once with ConfigParser. getIdentifier returns 0 when no raw resource named config exists,
     * and openRawResource then throws.
     */
    private static InputStream bundledConfig() {
        // Looked up by name, as SplashScreenActivity.loadApplication does.
        Context context = RuntimeEnvironment.getApplication();
        int id = context.getResources().getIdentifier("config", "raw", context.getPackageName());
        return context.getResources().openRawResource(id);
    }

    /**
     * Every test shares the same Application and Theme header, so only the Features content
     * differs between parses.
     */
    private static Application parse(String features) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<Application Name=\"T\" Splash=\"s.png\" Description=\"\" AndroidShareLink=\"\" WPShareLink=\"\""
                + " AppPhone=\"\" AppDeployID=\"1\" Icon=\"i.png\" AppID=\"1\" AndroidVersion=\"1.0\" HotDeploy=\"0\">"
                + "<Theme HeaderColor=\"#000000\" HeaderTextColor=\"#FFFFFF\" HeaderIconsColor=\"#FFFFFF\""
                + " ContentBackgroundsColor=\"#FFFFFF\" TitlesColor=\"#000000\" SubtitlesColor=\"#000000\""
                + " MainTextsColor=\"#000000\" ButtonsLinksColor=\"#000000\" ButtonsTextColor=\"#FFFFFF\""
                + " BordersColor=\"#000000\" HighlightsColor=\"#000000\" IconsColor=\"#000000\""
                + " MenuBackgroundColor=\"#000000\" MenuTextColor=\"#FFFFFF\" MenuIconsColor=\"#FFFFFF\"/>"
                + "<Features>" + features + "</Features></Application>";
        // The bytes are encoded as UTF-8 to match the encoding that the prolog declares.
        return new ConfigParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getApplication();
    }

    /**
     * These are the attributes the parse tests give every feature, with the title built from the
     * id; for example, common(3) gives AppItemID="3" and Title="F3".
     */
    private static String common(long appItemId) {
        return " AppItemID=\"" + appItemId + "\" Title=\"F" + appItemId + "\" NoItemsText=\"\" Unicode=\"f015\" Font=\"fontawesome\"";
    }

    @Test
    public void bundledConfigKeepsEveryFeature() throws Exception {
        // The bundled file is first read with the standard DOM parser, independently of
        // ConfigParser, to learn what the Features element holds.
        Element features = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(bundledConfig()).getElementsByTagName("Features").item(0);
        int elements = 0;
        int storedApart = 0;
        NodeList children = features.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            // Whitespace text and comments between elements are child nodes too, and skipping them
            // keeps the count to elements only.
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            elements++;
            // The names in STORED_APART are all different, so an element adds at most one to
            // storedApart.
            for (String name : STORED_APART) {
                if (name.equals(n.getNodeName())) {
                    storedApart++;
                }
            }
            // The bundled config must contain no Search element.
            assertFalse("Search has no screen", "Search".equals(n.getNodeName()));
        }

        Application app = new ConfigParser(bundledConfig()).getApplication();

        // Every other element must become exactly one feature, so a feature that fails to parse
        // shows up as a count mismatch.
        assertEquals(elements - storedApart, app.getFeatures().size());
        assertNotNull(app.getECommerce());
        // These counts follow the bundled file's contents: two product extras and one beacon with
        // two actions.
        assertEquals(2, app.getECommerce().getProductExtras().size());
        assertNotNull(app.getRegistration());
        assertEquals(1, app.getBeacons().size());
        assertEquals(2, app.getBeacons().get(0).getActions().size());
        assertFalse(app.getLanguages().isEmpty());

        // At least one feature in the bundled config must have a non-zero LoginStatus; the check
        // comes after the loop.
        boolean needsLogin = false;
        for (Feature feature : app.getFeatures()) {
            needsLogin |= feature.getLoginStatus() != 0;
            if (feature instanceof Grouping) {
                // Every grouping member exists and names its grouping back, but for a place's
                // grouping (opened by the place's order buttons), whose members stay in the drawer.
                for (Long member : ((Grouping) feature).getItems()) {
                    boolean found = false;
                    for (Feature other : app.getFeatures()) {
                        // Member ids are Long objects, so equals is used; == would compare
                        // references.
                        if (member.equals(other.getAppItemID())) {
                            if (feature.getRestrictPlaces().isEmpty()) {
                                assertEquals(feature.getAppItemID(), other.getGroupingAppItemId());
                            }
                            found = true;
                        }
                    }
                    // Each member id must match some feature, whatever kind of grouping holds it.
                    assertTrue("grouping member " + member, found);
                }
            }
            if (feature instanceof Places) {
                for (Place place : ((Places) feature).getPlaces()) {
                    // Each place delivers to the area around it.
                    assertEquals(place.getId().longValue(),
                            place.getDeliveryInfo(place.getLatitude(), place.getLongitude()).getPlaceId());
                    // Every place in the bundled file carries three timetables.
                    assertEquals(3, place.getTimetables().size());
                }
            }
        }
        assertTrue(needsLogin);
    }

    @Test
    public void badNumberInCommonAttributesDropsOnlyThatFeature() {
        Application app = parse("<Polls" + common(1) + "/>"
                + "<Polls AppItemID=\"x\" Title=\"Bad\" NoItemsText=\"\" Unicode=\"f015\" Font=\"fontawesome\"/>"
                + "<Polls" + common(3) + " LoginStatus=\"one\"/>"
                + "<Feedback" + common(4) + " Text=\"t\"/>"
                + "<Multipage" + common(5) + "/>");

        // The bad AppItemID, the bad LoginStatus and the missing ButtonText each drop their own
        // feature only.
        assertEquals(2, app.getFeatures().size());
        // The features that survive keep their document order, so AppItemID 1 comes first and 5
        // second.
        assertEquals(Long.valueOf(1), app.getFeatures().get(0).getAppItemID());
        assertEquals(Long.valueOf(5), app.getFeatures().get(1).getAppItemID());
    }

    @Test
    public void badNumberInsideAFeatureDropsOnlyThatFeature() {
        // The only bad value is Price="ten" on a nested Product, so the whole Products feature is
        // dropped and the following Multipage is kept.
        Application app = parse("<Products" + common(1) + "><Product ID=\"1\" Name=\"P\" Description=\"\" Price=\"ten\""
                + " SalePrice=\"0\" PriceText=\"\" ShareText=\"\" InfoURL=\"\" InfoText=\"\" URL=\"\""
                + " SalePercentage=\"0\" IsModifier=\"0\" IsModifierStackable=\"0\" Img=\"p.png\"/></Products>"
                + "<Multipage" + common(5) + "/>");
        assertEquals(1, app.getFeatures().size());
        assertEquals(Long.valueOf(5), app.getFeatures().get(0).getAppItemID());
    }

    @Test
    public void fulfilmentCodesAreSwappedAndRaisedOntoTheCart() {
        // A place template with four format slots, filled in order: ID, UseInECommerce,
        // HasDelivery and HasPickUp.
        String place = "<Place ID=\"%d\" Name=\"P\" Latitude=\"1\" Longitude=\"2\" FormattedAddress=\"\" Phone=\"\""
                + " Img=\"\" Description=\"\" Address=\"\" City=\"\" State=\"\" Zip=\"\" Country=\"\" URL=\"\""
                + " ShareText=\"\" UseInECommerce=\"%s\" AddressCheckEnabled=\"false\" Visible=\"1\""
                + " HasDelivery=\"%d\" HasPickUp=\"%d\" HasDineOut=\"0\" HasDirectOrder=\"0\"/>";
        // Place 1 is used in e-commerce, with delivery 1 and pickup 2; place 2 is not, with 3 for
        // both.
        Application app = parse("<ECommerce" + common(1) + " PaymentMethods=\"Cash on delivery\"/>"
                + "<Places" + common(2) + " HasDeliveryArea=\"false\">"
                + String.format(place, 1, "1", 1, 2)
                + String.format(place, 2, "0", 3, 3)
                + "</Places>");

        // Places is the first feature here because ECommerce is held on the application, not in
        // the feature list.
        Place first = ((Places) app.getFeatures().get(0)).getPlaces().get(0);
        // 1 (active) is held as 2 and 2 (request by e-mail) as 1.
        assertEquals(2, (int) first.getHasDelivery());
        assertEquals(1, (int) first.getHasPickup());
        // Only places used in e-commerce raise the cart's options.
        assertEquals(2, app.getECommerce().getHasDelivery());
        // The cart gets 2 and 1, which are place 1's codes after the swap; place 2's codes of 3 do
        // not reach it.
        assertEquals(1, app.getECommerce().getHasPickup());
        // Address suggestions follow the Places feature's delivery-area flag.
        assertFalse(app.getECommerce().isShowAddressSuggestions());
    }
}
