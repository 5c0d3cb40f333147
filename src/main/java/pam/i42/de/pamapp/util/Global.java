package pam.i42.de.pamapp.util;

public class Global {
	public static final String          TAG 								= "HCI";
    public static final String          URL 								= "http://app.example";
	public static final String			URL_API								= URL+"/api/";
	public static final String			URL_NEWS							= "";
	public static final String			DBName								= "databases/HCI.sqlite";
	public static final String			BUILD								= "HCI"; // = name from App
	public static final String			BACKEND								= "PAM"; // = name from Bachend
	public static final String          EMAIL                               = "contact@mail.example";
	public static final String          CODE                                = "YOUR_CODE_HERE";
	public static final String          FONT                                = "RotisSansSerif.TTF";
	
	// ONBOARDING ONBOARDING ONBOARDING ONBOARDING ONBOARDING ONBOARDING ONBOARDING ONBOARDING ONBOARDING ONBOARDING ONBOARDING ONBOARDING ONBOARDING
	
	public static final Boolean			SHOW_ONBOARDING						= true;
	public static final Boolean			SHOW_ONBOARDING_SMALL				= false;
	
	public static final Integer			SMALL_ONBOARDING_TIME				= 0;
	
	public static final String			PREF_ONBOARDINGSCREEN			 	= "show_onboardingscreen";
	public static final String			PREF_ONBOARDINGSCREEN_SMALL			= "show_onboardingscreen_small";
	
	public static final String			ITEM_ONBOARDING_TEXT				= "item_onboarding_text";
	public static final String			ITEM_ONBOARDING_BUTTON				= "item_onboarding_button";
	public static final String			ITEM_ONBOARDING_IMAGE				= "item_onboarding_image";

	public static final String			LAT									= "lat";
	public static final String			LON									= "lon";
	
	// RATING RATING RATING RATING RATING RATING RATING RATING RATING RATING RATING RATING RATING RATING RATING RATING RATING RATING RATING RATING RATING RATING 
	
	public static final Boolean			CAN_RATING							= false;
	public static final String			PREF_RATING_USERID			 		= "pref_userid";
	public static final String			PREF_RATING_PROFILE			 		= "rating_profile";
	public static final String			PREF_RATING_RATING			 		= "pref_rating";
	public static final String			PROFILE_RATING						= "rating";
	public static final String			PROFILE_SMILE_RATING				= "smile_rating";

	// REPORT REPORT REPORT REPORT REPORT REPORT REPORT REPORT REPORT REPORT REPORT REPORT REPORT REPORT REPORT REPORT REPORT REPORT REPORT REPORT REPORT REPORT REPORT
	
	public static final Boolean			CAN_REPORT							= false;
    public static final String          PROFILE_REPORT						= "report";
	public static final String			PROFILE_ZIP			                = "zipcode";
	public static final String			PROFILE_COUNTRY                     = "country";
	public static final String			PROFILE_CITY                       	= "city";
    
	// NEWS NEWS NEWS NEWS NEWS NEWS NEWS NEWS NEWS NEWS NEWS NEWS NEWS NEWS NEWS NEWS NEWS NEWS NEWS NEWS NEWS NEWS NEWS
	
	public static final Boolean			HAVE_NEWS							= true;
	public static final Boolean			HAVE_TWO_TABBAR						= false;
	public static final Boolean			START_WITH_LIST						= true;
	public static final Boolean			HAVE_ADD_NEWS						= true;
	
	public static final String          EXTRA_MEMBERID                      = "extra_memberID";
	public static final String			EXTRA_PROFILETABBAR			        = "extra_profiletabbar";
	
	// SEARCH SEARCH SEARCH SEARCH SEARCH SEARCH SEARCH SEARCH SEARCH SEARCH SEARCH SEARCH SEARCH SEARCH SEARCH SEARCH SEARCH SEARCH SEARCH SEARCH SEARCH SEARCH 
	
	public static final Boolean			HAVE_KEYWORDS						= false;
	public static final Boolean			MATCH_CATEGORY						= false;
	public static final String			SEARCH_ZIP							= "search_zip";
    public static final String			SEARCH_COUNTRY                      = "search_country";
    public static final String			SEARCH_CITY                         = "search_city";
    public static final String			SEARCH_REGION                       = "search_region";
    public static final String			SEARCH_RFW                          = "search_rfw";
    public static final String			SEARCH_TR                           = "search_tr";

	public static final String			PREF_SEARCH_CATEGORY 				= "category_";
	public static final String			PREF_SEARCH_KEYWORD 				= "keyword_";
	public static final String			PREF_LAST_LAUNCH_TIME				= "last_launch_time";
	
	public static final String			INTENT_SEARCHLIST 					= "searchList";
	public static final String			SEARCH_SPORT						= "search_sport";
	public static final String			SEARCH_LODGING						= "search_lodging";
	public static final String			SEARCH_ROOM_NUMBER					= "search_room_number";
    
    public static final String          SEARCH_PRICE_FROM                   = "search_price_from";
    public static final String          SEARCH_PRICE_TO                     = "search_price_to";
    public static final String          SEARCH_PRICE_FOR                    = "search_price_for";

	public static final String			ITEM_CATEGORY						= "category";
	public static final String			ITEM_CATEGORY_LIST1					= "member";
	public static final String			ITEM_CATEGORY_LIST2					= "event";
	public static final String			ITEM_KEYWORD						= "keyword";
	public static final String			ITEM_HEADER							= "header";
	
	public static final String			SEARCH_HOTELNAME					= "search_hotelname";
	public static final String			SEARCH_RESTAURANTNAME				= "search_restaurantname";
	public static final String			SEARCH_BUTTON						= "search_button";

	public static final String			SEARCH_GOOD							= "search_good";

	public static final String			SEARCH_LIST1						= "search_list1";
	public static final String			SEARCH_LIST2						= "search_list2";
    public static final String          SEARCH_LIST3                        = "search_list3";
	
	public static final String			SEARCH_HEADLINE						= "settings_filter";

    public static final String          PROFILE_LODGING                     = "lodging";
    public static final String          PROFILE_ROOM_NUMBER                 = "room";
    public static final String          PROFILE_SPORT                       = "sport";
    public static final String          PROFILE_NATURRAUM                   = "naturraum";
    public static final String          PROFILE_NATURRAUM2                  = "naturraum2";
    public static final String          PROFILE_NATURRAUM3                  = "naturraum3";
	// METADATA METADATA METADATA METADATA METADATA METADATA METADATA METADATA METADATA METADATA METADATA METADATA METADATA METADATA METADATA METADATA METADATA 
	
	public static final String			EXTRA_SEARCH_FROM					= "";
	public static final String			EXTRA_METADATATEXT					= "extra_metadata_text";
	
	// SUGGESTION SUGGESTION SUGGESTION SUGGESTION SUGGESTION SUGGESTION SUGGESTION SUGGESTION SUGGESTION SUGGESTION SUGGESTION SUGGESTION SUGGESTION SUGGESTION 
	
	public static final String			SUGGESTION_ID						= "suggestion_id";
	public static final String			SUGGESTION_NAME						= "suggestion_name";

	// MARKER MARKER MARKER MARKER MARKER MARKER MARKER MARKER MARKER MARKER MARKER MARKER MARKER MARKER MARKER MARKER MARKER MARKER MARKER MARKER MARKER MARKER MARKER MARKER 
	
	public static final Integer			MARKER1								= 1;
	public static final Integer			MARKER2								= 2;
	public static final Integer			MARKER3								= -1;
	public static final Integer			MARKER4								= -1;
	public static final Integer			MARKER5								= -1;
	public static final Integer			MARKER6								= -1;
	public static final Integer			MARKER7								= -1;
	public static final Integer			MARKER8								= -1;

	// OTHER OTHER OTHER OTHER OTHER OTHER OTHER OTHER OTHER OTHER OTHER OTHER OTHER OTHER OTHER OTHER OTHER OTHER OTHER OTHER OTHER OTHER OTHER OTHER OTHER OTHER

	public static final String          SORT_STRING_ID                      = "sort_string_id";

	public static final Boolean			HAVE_LOGIN							= true;
	public static final String			PREF_IS_LOGIN						= "pref_is_login";

	public static final String          SEARCH_CHANGE       				= "search_change";

    public static final String          SEARCH_HEADLINE2                     = "settings_sort";

	// SEARCHLISTE
	public static final String          SEARCH_GOOD2                        = "search_good2";
	public static final String          SEARCH_RATING                       = "search_rating";
	public static final String          SEARCH_LIST4                        = "search_list4";
	public static final String          SEARCH_RATING2                      = "search_rating2";
	public static final String          SEARCH_HEADLINE3                    = "settings2_sort";
	public static final String          SEARCH_TIP                          = "search_tip";
	public static final String          SEARCH_TIP2                         = "search_tip2";
}
