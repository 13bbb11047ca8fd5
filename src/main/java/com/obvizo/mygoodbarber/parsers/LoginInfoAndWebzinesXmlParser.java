/*
 * Parses an XML login response rooted at "rsp" into a LoginAndWebzines that pairs the user's
 * details with a list of webzines. parse sets up a pull parser and hands it, positioned on the
 * root, to readResponse. readResponse fills a LoginInfo and passes each "id_webzine_*" element to
 * readWebzine, which descends through readApp, readPush, readAddons and readSplashscreen. Each
 * nested reader loops until the END_TAG of the element it was entered on and reads leaf values
 * with readAttribute. Unknown children go through skip so the next END_TAG seen still belongs to
 * the caller's element, and an "err" element aborts with an ApiException.
 */
package com.obvizo.mygoodbarber.parsers;

import android.util.Xml;

import com.obvizo.mygoodbarber.datamodels.LoginAndWebzines;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.exceptions.ApiException;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginInfoAndWebzinesXmlParser {
	
	/**
	 * A null namespace passed to require means the namespace is not checked, so only the event
	 * type and tag name must match.
	 */
	private static final String ns = null;
	
	public LoginAndWebzines parse(InputStream inputStream) throws XmlPullParserException, IOException, ApiException {
		GBLog.d("Webzines Parser", "parse");
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, getName returns the raw tag name, so the string
            // comparisons below match names exactly as written in the XML.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            // Moves to the first start tag, which readResponse requires to be "rsp" or it throws.
            parser.nextTag();
            return readResponse(parser);
        } finally {
            // Closing in finally releases the stream even when parsing throws, including the
            // ApiException for an "err" element.
            inputStream.close();
        }
    }
	
	/**
	 * Unlike the nested readers, this loop runs to END_DOCUMENT rather than to a closing tag.
	 * Recognised elements are consumed through their end tags and unknown ones are skipped whole,
	 * so only elements directly under "rsp" reach the name checks.
	 */
	private LoginAndWebzines readResponse(XmlPullParser parser) throws XmlPullParserException, IOException, ApiException {
        parser.require(XmlPullParser.START_TAG, ns, "rsp");
        String name;
        // The name parts default to empty so the concatenation still works when either tag is
        // absent.
        String lastname = "";
        String firstname = "";
        ArrayList<Webzine> webzines = new ArrayList<Webzine>();
        
        LoginInfo loginInfo = new LoginInfo();        
        
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            // Starts by looking for the "err" tag
            if (name.equals("err"))
            {
            	// Any "err" element ends parsing with NOT_FOUND, whatever it contains, and
            	// discards anything already read.
            	throw new ApiException(ApiException.Status.NOT_FOUND);
            }
            else if (name.equals("id_user"))
            {
            	// Long.parseLong throws NumberFormatException for an empty tag, since readText
            	// then returns an empty string.
            	loginInfo.setUserId(Long.parseLong(readAttribute(parser, "id_user")));
            }
            else if (name.equals("login"))
            {
            	loginInfo.setLogin(readAttribute(parser, "login"));
            }
            else if (name.equals("prenom"))
            {
            	firstname = readAttribute(parser, "prenom");
            }
            else if (name.equals("nom"))
            {
            	lastname = readAttribute(parser, "nom");
            }
            else if (name.equals("photo"))
            {
            	loginInfo.setPhoto(readAttribute(parser, "photo"));
            }
            else if (name.startsWith("id_webzine_"))
            {
            	GBLog.d("webzine found", name);
            	
            	Webzine w = new Webzine();
            	// The id is the tag-name suffix, e.g. "id_webzine_42" gives "42".
            	w.setWebzineId(name.replace("id_webzine_", ""));
            	w = readWebzine(parser, w);
            	// readWebzine returns null for webzines not of type "obvizo", and those are
            	// left out of the list.
            	if (w != null)
                {
                	GBLog.d(getClass().getName(), "webzine not null");
                	webzines.add(w);
                }
            	else
            		GBLog.d(getClass().getName(), "webzine null");
            }
            else {
                skip(parser);
            }
        }
        // For example, "Ana" and "Diaz" give "Ana Diaz". With only "prenom" present the result
        // keeps a trailing space, and with neither present it is a single space.
        loginInfo.setFullname(firstname + " " + lastname);
        
        return new LoginAndWebzines(loginInfo, webzines);
    }
	
	/**
	 * Entered on the webzine's start tag. Every recognised child is read through its own end tag,
	 * so the END_TAG that ends the loop is the webzine's own closing tag.
	 */
	private Webzine readWebzine(XmlPullParser parser, Webzine webzine) throws XmlPullParserException, IOException {
        String name;        
        
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            if (name.equals("api_key"))
            	webzine.setApiKey(readAttribute(parser, "api_key"));
            else if (name.equals("api_secret"))
            	webzine.setApiSecret(readAttribute(parser, "api_secret"));
            else if (name.equals("version"))
            	webzine.setVersion(readAttribute(parser, "version"));
            else if (name.equals("domaine"))
            	webzine.setDomaine(readAttribute(parser, "domaine"));
            else if (name.equals("identifiant"))
            	webzine.setIdentifiant(readAttribute(parser, "identifiant"));
            else if (name.equals("role"))
            	webzine.setRole(readAttribute(parser, "role"));
            else if (name.equals("offer"))
            	webzine.setOffer(readAttribute(parser, "offer"));
            else if (name.equals("usergroup"))
            {
            	// Boolean.parseBoolean yields true only for "true", ignoring case, so a value of
            	// "1" here gives false, unlike the "1" check in readAddons.
            	webzine.setHasUserGroups(Boolean.parseBoolean(readAttribute(parser, "usergroup")));
            }
            else if (name.equals("app"))
            {
            	// The App fields are copied one by one onto the webzine. Values from an "app"
            	// element overwrite any that the webzine already holds.
            	App app = readApp(parser);
            	webzine.setName(app.name);
                webzine.setIcon(app.icon);
                webzine.setState(app.state);
                webzine.setPubDate(app.pubDate);
                webzine.setBuild(app.build);
                webzine.setSplashscreen(app.splashscreen);
                // push stays null when the "app" element has no "push" child, and the push limits
                // are then left unset.
                if (app.push != null)
                {
                	webzine.setPushMax(app.push.max);
                	webzine.setDaysLeft(app.push.daysleft);
                }
                webzine.setAndroidVersion(app.androidversion);
                webzine.setIphoneVersion(app.iphoneversion);
                // Whichever of the "usergroup" and "addons" elements comes later decides
                // hasUserGroups.
                if (app.addons != null)
                	webzine.setHasUserGroups(app.addons.usergroup);
            }
            else if (name.equals("type"))
            {
            	String type = readAttribute(parser, "type");
            	GBLog.d(getClass().getName(), type);
            	if (type != null)
            		webzine.setType(type);
            }
            else 
            	skip(parser);
        }
        // Only webzines of type "obvizo" are returned; a missing type gives null.
        if (webzine.getType() != null && webzine.getType().equals("obvizo"))
        	return webzine;
        else
        	return null;
    }
	
	/**
	 * Collects the children of an "app" element into an App holder, which readWebzine then copies
	 * onto the webzine. Tags missing from the XML leave their fields null.
	 */
	private App readApp(XmlPullParser parser) throws XmlPullParserException, IOException {
        String name;
        App app = new App();
        
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            if (name.equals("name"))
            	app.name = readAttribute(parser, "name");
            else if (name.equals("icon"))
                app.icon = readAttribute(parser, "icon");
            else if (name.equals("state"))
            	app.state = readAttribute(parser, "state");
            else if (name.equals("pubDate"))
            	app.pubDate = readAttribute(parser, "pubDate");
            else if (name.equals("build"))
            	app.build = readAttribute(parser, "build");
            else if (name.equals("splashscreen"))
            	app.splashscreen = readSplashscreen(parser);
            else if (name.equals("push"))
            	app.push = readPush(parser);
            else if (name.equals("iphoneversion"))
            	app.iphoneversion = readAttribute(parser, "iphoneversion");
            else if (name.equals("androidversion"))
            	app.androidversion = readAttribute(parser, "androidversion");
            else if (name.equals("addons"))
            	app.addons = readAddons(parser);
            else
            	skip(parser);
        }
        return app;
    }
	
	/**
	 * Both limits are kept as raw text and are not converted to numbers.
	 */
	private Push readPush(XmlPullParser parser) throws XmlPullParserException, IOException {
        String name;
        Push push = new Push();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            if (name.equals("max"))
            	push.max = readAttribute(parser, "max");
            else if (name.equals("daysleft"))
                push.daysleft = readAttribute(parser, "daysleft");
            else
            	skip(parser);
        }
        return push;
    }
	
	/**
	 * Entered on the "addons" start tag, this reads its "usergroup" child and skips every other
	 * child.
	 */
	private Addons readAddons(XmlPullParser parser) throws XmlPullParserException, IOException {
        String name;
        Addons addons = new Addons();
        
        while (parser.next() != XmlPullParser.END_TAG) {
        	if (parser.getEventType() != XmlPullParser.START_TAG) {
        		continue;
        	}
        	name = parser.getName();
        	if (name.equals("usergroup"))
        	{
        		// True only when the text is exactly "1". An empty tag yields "" and so gives
        		// false.
        		addons.usergroup = readAttribute(parser, "usergroup").equals("1");
        	}
        	else
        		skip(parser);
        }
        return addons;
    }
	
	/**
	 * Returns the "android" value when it is non-empty, else the "iphone5" value,
	 * which may be null.
	 */
	private String readSplashscreen(XmlPullParser parser) throws XmlPullParserException, IOException {
        String name;
        String android = null;
        String iphone = null;
        
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            if (name.equals("android"))
            	android = readAttribute(parser, "android");
            else if (name.equals("iphone5"))
                iphone = readAttribute(parser, "iphone5");
            else
            	skip(parser);
        }
        // For example, an empty "android" value with "iphone5" set to "s.png" returns "s.png". If
        // neither tag is present, the result is null.
        if (android != null && android.length() > 0)
        	return android;
        else
        	return iphone;
    }
	
	// Reads the text value of the tag with the given name.
    private String readAttribute(XmlPullParser parser, String str) throws XmlPullParserException, IOException {
        // Requires the parser to sit on the start tag named str, then requires the matching end
        // tag after the text is read. A tag that holds child elements instead of plain text fails
        // the second check.
        parser.require(XmlPullParser.START_TAG, ns, str);
        String attr = readText(parser);
        GBLog.d("webzine attribute: " + str, attr);
        parser.require(XmlPullParser.END_TAG, ns, str);
        return attr;
    }

    // Returns the text of the current tag, or an empty string if it has none.
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String text = "";
        // For an empty tag, next() lands directly on END_TAG, so the text stays empty and the
        // parser is already where readAttribute expects it.
        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.getText();
            // Advances past the text to the closing tag so that the END_TAG check in readAttribute
            // holds.
            parser.nextTag();
        }
        return text;
    }

    /**
     * Consumes the current element and all its descendants by counting depth, and leaves the
     * parser on that element's END_TAG. For <a><b/></a> the depth goes 1, 2, 1, 0 and stops at
     * </a>.
     */
    public void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // skip must be entered on a start tag, otherwise the depth count would be wrong from the
        // first step.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
    }
    
    /**
     * A mutable holder for values read by readApp. The enclosing parser reads its private fields
     * directly.
     */
    private class App
	{
		private String name;
		private String icon;
		private String state;
		private String pubDate;
		private String build;
		private String splashscreen;
		private Push push;
		private Addons addons;
		private String iphoneversion;
		private String androidversion;
	}
    
    /**
     * Holds the push limits from a "push" element as raw strings.
     */
    private class Push
	{
		private String max;
		private String daysleft;
	}
    
    /**
     * Holds the addon flags read by readAddons; usergroup defaults to false.
     */
    private class Addons
	{
		private boolean usergroup;
	}

}
