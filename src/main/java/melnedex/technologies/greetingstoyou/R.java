package melnedex.technologies.greetingstoyou;

public final class R {
    private R() {
    }

    public static final class array {
        public static int stickers = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int brand_bg_card = 2131099682;
        public static int brand_bg_light = 2131099683;
        public static int brand_coral = 2131099684;
        public static int brand_coral_dark = 2131099685;
        public static int brand_gold = 2131099686;
        public static int brand_gold_dark = 2131099687;
        public static int brand_nav_inactive = 2131099688;
        public static int brand_text_primary = 2131099689;
        public static int brand_text_secondary = 2131099690;
        public static int ic_launcher_background = 2131099753;
        public static int nav_item_color = 2131100408;
        public static int purple_500 = 2131100419;
        public static int white = 2131100434;

        private color() {
        }
    }

    public static final class dimen {
        public static int grid_spacing = 2131165331;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_ai_rewrite = 2131230842;
        public static int bg_button_red = 2131230843;
        public static int bg_chip_selected = 2131230844;
        public static int bg_chip_translucent = 2131230845;
        public static int bg_chip_unselected = 2131230846;
        public static int bg_compass_badge = 2131230847;
        public static int bg_country_card = 2131230848;
        public static int bg_customize_btn = 2131230849;
        public static int bg_field = 2131230850;
        public static int bg_native_box = 2131230851;
        public static int bg_outlined_field = 2131230852;
        public static int bg_search_bar = 2131230853;
        public static int bg_sticker_circle = 2131230854;
        public static int bg_sticker_circle_selected = 2131230855;
        public static int bg_toolbar_chip = 2131230856;
        public static int bg_toolbar_dock = 2131230857;
        public static int bg_trending_card_pink = 2131230858;
        public static int bg_trending_card_red = 2131230859;
        public static int gradient_btn_coral = 2131230876;
        public static int gradient_btn_gold = 2131230877;
        public static int greetingsapp_bg = 2131230878;
        public static int greetingsapp_bg_old = 2131230879;
        public static int ic_close = 2131230889;
        public static int ic_launcher_background = 2131230891;
        public static int ic_launcher_foreground = 2131230892;
        public static int ic_nav_calendar = 2131230900;
        public static int ic_nav_countries = 2131230901;
        public static int ic_nav_discover = 2131230902;
        public static int ic_nav_saved = 2131230903;
        public static int ic_nav_settings = 2131230904;
        public static int ic_nav_studio = 2131230905;
        public static int ic_refresh = 2131230906;
        public static int ic_rotate = 2131230907;
        public static int ic_screenrotate = 2131230908;
        public static int icon_camera = 2131230910;
        public static int icon_colortray = 2131230911;
        public static int icon_discover = 2131230912;
        public static int icon_fonttray = 2131230913;
        public static int icon_frametray = 2131230914;
        public static int icon_gallery = 2131230915;
        public static int icon_greetingtext = 2131230916;
        public static int icon_savebtn = 2131230917;
        public static int icon_sharebtn = 2131230918;
        public static int icon_sticker = 2131230919;
        public static int rounded_border_gray = 2131230993;
        public static int rounded_border_white = 2131230994;
        public static int rounded_button_bg = 2131230995;
        public static int sticker_10 = 2131230996;
        public static int sticker_2 = 2131230997;
        public static int sticker_3 = 2131230998;
        public static int sticker_4 = 2131230999;
        public static int sticker_5 = 2131231000;
        public static int sticker_6 = 2131231001;
        public static int sticker_7 = 2131231002;
        public static int sticker_8 = 2131231003;
        public static int sticker_9 = 2131231004;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_settings = 2131296324;
        public static int allCountriesRecyclerView = 2131296332;
        public static int backgroundImageView = 2131296350;
        public static int bottomNav = 2131296359;
        public static int browseContainer = 2131296366;
        public static int btnAiRewrite = 2131296367;
        public static int btnAiWriter = 2131296368;
        public static int btnBack = 2131296369;
        public static int btnBookmark = 2131296370;
        public static int btnCamera = 2131296371;
        public static int btnCardEditor = 2131296372;
        public static int btnChangeColor = 2131296373;
        public static int btnChangeFont = 2131296374;
        public static int btnClearSearch = 2131296375;
        public static int btnColor = 2131296376;
        public static int btnCopy = 2131296377;
        public static int btnCreateBlank = 2131296378;
        public static int btnCreateFestivalCard = 2131296379;
        public static int btnCustomize = 2131296380;
        public static int btnDeleteCard = 2131296381;
        public static int btnDeleteText = 2131296382;
        public static int btnEditCard = 2131296383;
        public static int btnFont = 2131296384;
        public static int btnFrame = 2131296385;
        public static int btnGallery = 2131296386;
        public static int btnGenerate = 2131296387;
        public static int btnRegenerate = 2131296388;
        public static int btnSave = 2131296389;
        public static int btnSeeAllCountries = 2131296390;
        public static int btnSendShare = 2131296391;
        public static int btnSetBackground = 2131296392;
        public static int btnShare = 2131296393;
        public static int btnShareCard = 2131296394;
        public static int btnSticker = 2131296395;
        public static int btnSyncNow = 2131296396;
        public static int btnText = 2131296397;
        public static int btnToggleFavorite = 2131296398;
        public static int calendarEventsRecyclerView = 2131296402;
        public static int cardBackground = 2131296405;
        public static int cardContent = 2131296406;
        public static int cardFlagWatermark = 2131296407;
        public static int cardMessage = 2131296408;
        public static int cardPreview = 2131296409;
        public static int cardPreviewContainer = 2131296410;
        public static int cardPreviewFrame = 2131296411;
        public static int cardRoot = 2131296412;
        public static int chipAnniversary = 2131296424;
        public static int chipBirthday = 2131296425;
        public static int chipCongrats = 2131296426;
        public static int chipFestival = 2131296427;
        public static int chipFriendly = 2131296428;
        public static int chipFunny = 2131296429;
        public static int chipInspirational = 2131296430;
        public static int chipMorning = 2131296431;
        public static int chipOccasion = 2131296432;
        public static int chipRespectful = 2131296433;
        public static int chipRomantic = 2131296434;
        public static int chipStyle = 2131296435;
        public static int chipViral = 2131296436;
        public static int chipWedding = 2131296437;
        public static int colorGrid = 2131296446;
        public static int colorLabel = 2131296447;
        public static int colorPickerView = 2131296448;
        public static int countryCardsRecyclerView = 2131296461;
        public static int countryCardsSubtitle = 2131296462;
        public static int countryCardsTitle = 2131296463;
        public static int countryCategories = 2131296464;
        public static int countryName = 2131296465;
        public static int countryRecyclerView = 2131296466;
        public static int countryRegion = 2131296467;
        public static int dialogTitle = 2131296485;
        public static int discoverBannerAd = 2131296493;
        public static int edtInstructions = 2131296511;
        public static int edtRecipient = 2131296512;
        public static int emptyStateText = 2131296515;
        public static int etFrom = 2131296521;
        public static int etMessage = 2131296522;
        public static int etNative = 2131296523;
        public static int etTo = 2131296524;
        public static int eventCountdown = 2131296525;
        public static int eventDate = 2131296526;
        public static int eventDescription = 2131296527;
        public static int eventFlag = 2131296528;
        public static int eventTitle = 2131296529;
        public static int flagEmoji = 2131296544;
        public static int fontLabel = 2131296547;
        public static int fontName = 2131296548;
        public static int fontRecycler = 2131296549;
        public static int fontRecyclerView = 2131296550;
        public static int fontSampleText = 2131296551;
        public static int fragmentContainer = 2131296553;
        public static int frameLayout = 2131296555;
        public static int frameOverlay = 2131296556;
        public static int gradientSection = 2131296562;
        public static int greetingText = 2131296565;
        public static int gridStickers = 2131296566;
        public static int ivCardBackground = 2131296593;
        public static int nativeTextBox = 2131296669;
        public static int nav_calendar = 2131296670;
        public static int nav_countries = 2131296672;
        public static int nav_discover = 2131296673;
        public static int nav_saved = 2131296675;
        public static int nav_studio = 2131296676;
        public static int placeholderText = 2131296727;
        public static int radioLength = 2131296735;
        public static int rbLong = 2131296737;
        public static int rbMedium = 2131296738;
        public static int rbShort = 2131296739;
        public static int recipientChip = 2131296740;
        public static int recyclerFonts = 2131296742;
        public static int rootLayout = 2131296749;
        public static int rowGradientPresets = 2131296751;
        public static int savedCardsRecyclerView = 2131296756;
        public static int searchCardResults = 2131296765;
        public static int searchCardsLabel = 2131296766;
        public static int searchCountriesLabel = 2131296767;
        public static int searchCountryResults = 2131296768;
        public static int searchIcon = 2131296769;
        public static int searchInput = 2131296770;
        public static int searchNoResultsText = 2131296771;
        public static int searchResultsContainer = 2131296772;
        public static int seekEmoji = 2131296783;
        public static int selected_color = 2131296786;
        public static int spLanguage = 2131296805;
        public static int stickerGrid = 2131296825;
        public static int syncStatusText = 2131296831;
        public static int tabAllSaved = 2131296832;
        public static int tabAllSavedLabel = 2131296833;
        public static int tabFavorites = 2131296834;
        public static int tabFavoritesLabel = 2131296835;
        public static int tabIndicatorAll = 2131296836;
        public static int tabIndicatorFavorites = 2131296837;
        public static int trendingChip = 2131296886;
        public static int trendingIconsRow = 2131296887;
        public static int trendingRecyclerView = 2131296888;
        public static int trendingSubtitle = 2131296889;
        public static int trendingTitle = 2131296890;
        public static int tvFromPreview = 2131296892;
        public static int tvGlobalGreetingBadge = 2131296893;
        public static int tvGreeting = 2131296894;
        public static int tvMessagePreview = 2131296895;
        public static int tvNativePreview = 2131296896;
        public static int tvStickerRow = 2131296897;
        public static int txtCardEditor = 2131296898;
        public static int txtEmojiLevel = 2131296899;
        public static int txtPreview = 2131296900;
        public static int viewBackgroundOverlay = 2131296908;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_cardeditor = 2131492892;
        public static int activity_country_cards = 2131492893;
        public static int activity_home = 2131492894;
        public static int activity_main = 2131492895;
        public static int activity_viralai = 2131492896;
        public static int bottom_sheet_edit_text = 2131492898;
        public static int color_picker_dialog = 2131492899;
        public static int dialog_font_picker = 2131492918;
        public static int dialog_stickers = 2131492919;
        public static int dialog_text_editor = 2131492920;
        public static int fragment_calendar = 2131492921;
        public static int fragment_countries = 2131492922;
        public static int fragment_discover = 2131492923;
        public static int fragment_placeholder = 2131492924;
        public static int fragment_saved = 2131492925;
        public static int item_calendar_event = 2131492928;
        public static int item_country_card = 2131492929;
        public static int item_country_card_compact = 2131492930;
        public static int item_font = 2131492931;
        public static int item_font_preview = 2131492932;
        public static int item_saved_card = 2131492933;
        public static int item_trending_card = 2131492934;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131623936;
        public static int home_toolbar_menu = 2131623937;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class string {
        public static int ad_unit_banner = 2131820571;
        public static int ad_unit_interstitial = 2131820572;
        public static int ad_unit_rewarded = 2131820573;
        public static int admob_app_id = 2131820574;
        public static int app_name = 2131820576;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_Greetingsapp = 2131886169;
        public static int Theme_Greetingsapp = 2131886632;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        public static int file_paths = 2132017154;

        private xml() {
        }
    }
}
