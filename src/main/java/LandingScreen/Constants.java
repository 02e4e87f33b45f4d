/*
 * Gathers the app's fixed values in one class that cannot be instantiated: many string keys,
 * user-facing message texts, numeric codes, page positions and server path fragments, all as
 * static fields read directly. Nothing here is computed; each value is a literal or a Java
 * default. Only a few fields are final; the rest are plain statics, so an assignment anywhere
 * changes what every later reader sees. Several keys share the same string, so used together in
 * one map or bundle they address a single entry.
 */
package LandingScreen;

/**
 * Common Constants for the App.
 */
public final class Constants {

    /**
     * Final with literal values, so these two are compile-time constants that Java copies into
     * each class reading them; changing one means rebuilding those classes too.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final String USER_PREFERENCES = "UserPreferences";

    /**
     * From here the fields are not final, so they are read from this class at run time and may be
     * reassigned; copy values exactly, as they mix snake_case and camelCase.
     */
    public static String keymsg = "msg" ;
    public static String keydata = "data" ;
    public static String keyurl = "url" ;
    public static String keystudentname = "first_name" ;
    public static String keystudentlastname = "last_name" ;
    public static String keyenddate = "end_date" ;
    public static String keystartdate = "start_date" ;
    public static String keyschooltype = "school_type" ;
    public static String keyschoolname = "school_name" ;
    public static String keyschoolemailid = "email_id" ;
    public static String keyschoolcode = "school_code" ;
    public static String keyschooladdress = "school_address" ;
    public static String keysubjects = "subjects";
    public static String keysubjectname = "subject";
    public static String keymessage = "message" ;
    public static String keytitle = "title" ;
    public static String keytype = "type" ;
    public static String keytransportid = "transportId" ;
    public static String keydetailtransports = "transportlistdetail" ;
    public static String keyrouteDetailId = "routeDetailId" ;
    public static String keystop = "stop" ;
    /**
     * Padded with a space on each side so it can sit between two numbers: 3 + OutOfText + 10 gives
     * "3 out of 10".
     */
    public static String OutOfText = " out of " ;
    public static String SuccessTitle = "Success" ;
    public static String keysuccess = "success" ;
    public static String keyleaveenddate = "endDate" ;
    public static String keyleavestartdate = "startDate" ;
    public static String keymonth = "month" ;
    public static String keyabsent = "absent" ;
    public static String keyleaveat = "leave_at" ;
    public static String keycgpa = "cgpa" ;
    public static String keypercentage = "percentage" ;
    public static String keyholidayat = "holiday_at" ;
    public static String keyclosefrombg = "keyclosefrombg" ;
    public static String keylastupdated = "keylastupdate";
    public static String keynotifications = "notification" ;
    public static String keyattendance = "attendance" ;
    public static String keygallery = "gallery" ;
    public static String keypersonaldetails = "student" ;
    public static String keypreferenceuser = "preference_user" ;
    public static String keypreferencedata = "preference_data" ;
    public static String keyregcode = "reg_code" ;
    public static String keyschoolinfo = "school" ;
    public static String keyschoollogourl = "school_logo" ;
    public static String keyuserimage = "profile_url" ;
    public static String keybannerusername = "banner_user_name" ;
    public static String keybannerusermessage = "banner_user_message" ;
    public static String keybanneruserdegree = "banner_user_degree" ;
    public static String keybanneruserdesignation = "banner_user_designation" ;
    public static String keybanneruserpic = "banner_user_pic" ;
    public static String keybannersliderpic = "banner_slider_pic" ;
    public static String keycustom = "custom" ;
    /**
     * keyevent shares "event" with keynotificationtypeevent, and keycommunication shares its value
     * with keynotificationtypecommunication.
     */
    public static String keyevent = "event" ;
    public static String keycommunication = "communication" ;
    public static String keydescription = "description" ;
    /**
     * Same value as keytitle, so both address one entry wherever they serve as keys together.
     */
    public static String keyeventname = "title" ;
    public static String keyeventicon = "picture" ;
    public static String keyevents = "events" ;
    public static String keyeventvenue = "venue" ;
    public static String keytime = "time" ;
    public static String keytimetable = "timetable" ;
    public static String keyacedemics = "acedemics" ;
    public static String keyisattachment = "is_attachment" ;
    public static String keyisseen = "isSeen" ;
    public static String keyindex = "index" ;
    public static String keyannualresult = "annual_result" ;
    public static String keytoptenstudents = "top_ten_students" ;
    public static String keyexamname = "exam_name" ;
    public static String keytotal = "total" ;
    public static String keyalert = "alert" ;
    public static String keytransports = "transport" ;
    public static String keyfees = "fees" ;
    public static String keyduedate = "dueDate" ;
    public static String keydob = "dob" ;
    public static String keyremarks = "remarks" ;
    public static String keydownloadedimage = "downloadedImage" ;
    public static String keypushtoken = "keyPushToken" ;
    public static String testurl = "https://3.imimg.com/data3/QO/SA/MY-9327408/5-250x250.jpg";

    public static String keyassignments = "assignments" ;
    public static String keyassignmentsquestions = "keyassignmentsquestions" ;
    public static String keyclassname = "class_name" ;
    public static String keyexamtype = "exam_type" ;
    public static String keydivision = "division" ;
    public static String keyclassteacher = "class_teacher" ;
    public static String keysubmitted = "submitted" ;
    public static String keyname = "name" ;
    public static String keyid = "id" ;
    /**
     * CbseBoard has no initializer, so it holds the int default 0; with MpBoard 1 and RajBoard 2
     * the three board numbers are distinct.
     */
    public static int CbseBoard;
    public static int RajBoard = 2 ;
    public static int MpBoard = 1 ;
    public static String Keyschoolcontactphone = "contact_phone" ;
    public static String keyreply = "reply" ;
    public static String keyattachmentURI = "attachmentURI" ;
    public static String keyhasattachment = "hasAttachment" ;
    public static String keybundle = "Bundle" ;
    public static String keyfilename = "filename" ;

    public static String keyassignmentid = "assignmentId" ;
    public static String keyassignmentdetailid = "assignmentDetailId" ;
    public static String keyassignmentdetails = "assignmentDetails" ;
    public static String keypaymentId = "paymentId";
    public static String keypaymentDetails = "paymentDetails";
    /**
     * Grade keys are snake_case, for example "term_one_grade", while the payment keys just above
     * are camelCase.
     */
    public static String keytotalgrade = "total_grade" ;
    public static String keyfa1grade = "fa1_grade" ;
    public static String keyfa2grade = "fa2_grade" ;
    public static String keyfa3grade = "fa3_grade" ;
    public static String keyfa4grade = "fa4_grade" ;
    public static String keytotalmarks = "total_marks" ;
    public static String keygrade = "grade" ;
    public static String keyobtained = "obtained" ;
    public static String keyterm1grade = "term_one_grade" ;
    public static String keysa1grade = "sa1_grade" ;
    public static String keyterm2grade = "term_two_grade" ;
    public static String keysa2grade = "sa2_grade" ;
    public static String app_SenderId = "YOUR_SENDER_ID";
    /**
     * Values do not always match field names: keynotificationdatafortype holds "notificationtype".
     */
    public static String keynotificationsacknowledge = "notificationsacknowledge";
    public static String keynotificationstodisplay = "notificationtodisplay";
    public static String keynotificationid = "notificationId";
    public static String keynotificationdatafortype = "notificationtype";
    /**
     * Some type strings repeat other keys: "transport" matches keytransports and "attendance"
     * matches keyattendance.
     */
    public static String keynotificationtypeevent = "event";
    public static String keynotificationtypeleave = "leave";
    public static String keynotificationtypeassignment = "assignment";
    public static String keynotificationtypeholiday = "holiday";
    public static String keynotificationtypecommunication = "communication";
    public static String keynotificationtypetransport = "transport";
    public static String keynotificationtypeattendence = "attendance";
    public static String keynotificationtypefeereminder = "feereminder";
    public static String keynotificationtypegeneral = "general";
    /**
     * String codes for the same three boards the int fields number; the two forms are separate and
     * nothing here maps one to the other.
     */
    public static String isCBSE = "CBSC" ;
    public static String isRajasthan = "raj_board" ;
    public static String isMP = "MP" ;
    public static String keyschoolbanner = "schoolbanner";
    public static String keygalleryimages = "galleryimages";
    public static String keyactiveuser = "activeuser";
    public static String noconnectiontitle = "No Connection";
    public static String noconnectionmessage = "It seems you are offline please check your network settings!!";
    /**
     * User-facing texts rather than keys, so editing them changes only wording unless some code
     * compares against them.
     */
    public static String LeaveApplicationSuccessMessge = "your leave applied successfully";
    public static String LeaveApplicationFailureMessge = "your leave request failed, try again";
    public static String LeaveApplicationValidationFailureMessge = "you cannot apply leave for previous date!!";
    public static String termIgradeConstant = "TermI Grade";
    public static String termIIgradeConstant = "TermII Grade";
    public static String overallgradeConstant = "Over all Grade";
    public static String DEFAULT_DATA_FILE_NAME ="data.json.txt";
    /**
     * Not final, so not a compile-time constant: checks against it stay in the compiled code and
     * see any change made at run time.
     */
    public static boolean DEBUG = false;



    /**
     * No initializer, so each is 0 until assigned at run time.
     */
    public static int brandButtonBackgroundColour;
    public static int brandButtonTextColour;
    public static int primaryWhiteColour;

    public static String dummynotificationdescription = "SchoolApp is a Communication app between parents & school, its an interface where school can broadcast any message to parents very efficiently.";
    public static String dummydownloadurl = "https://storage.googleapis.com/imp-projects/flower-show/1.2.3/images/splash/frontflower_right.png";

    /**
     * Final again; like the two at the top, these are compile-time constants.
     */
    public static  final String ADAPTER_STATE = "adapter_state";
    public static final String SUPER_STATE = "super_state";


    /**
     * PAGE_COUNT 3 matches the three positions 0, 1 and 2, so valid positions run from 0 to
     * PAGE_COUNT - 1 and the centre equals PAGE_COUNT / 2, which is 1.
     */
    public static final String LOG_TAG = "InfiniteViewPager";
    public static final int PAGE_COUNT = 3;

    public static final int PAGE_POSITION_LEFT = 0;
    public static final int PAGE_POSITION_CENTER = 1;
    public static final int PAGE_POSITION_RIGHT = 2;
    /**
     * A code other than 200 or 400 matches neither field.
     */
    public static int STATUS_CODE_SUCCESS = 200;
    public static int STATUS_CODE_FAILURE = 400;
    public static String ACCOUNT_TYPE_REGULAR = "regular";
    public static String ACCOUNT_TYPE_PREMIUM = "premium";
    public static String keyaccounttype = "account_type";
    /**
     * Holds a count, 2, not a string key, despite the key prefix.
     */
    public static int keyMaxUser = 2;
    /**
     * baseurl has no trailing slash while every apiPathFor value starts with one, so baseurl +
     * apiPathForLeave joins with exactly one slash before app/leave.
     */
    public static String baseurl =  "http://app.example";


    public static String apiPathForLeave = "/app/leave";
    public static String apiPathForFees = "/app/fees";
    /**
     * The only path ending in a slash, so an id appended directly becomes the last segment:
     * apiPathForRouteDetail + 7 gives "/app/routedetail/7".
     */
    public static String apiPathForRouteDetail = "/app/routedetail/";
    public static String apiPathForRoute = "/app/route";
    public static String apiPathForTimetable = "/app/timetable";
    public static String apiPathForRegistration = "/app/registration";
    public static String apiPathForAssignments = "/app/assignments";
    /**
     * The get path is the post path plus "/reply".
     */
    public static String apiPathForCommunicationGet = "/app/communication/reply";
    public static String apiPathForCommunicationPost = "/app/communication";
    public static String apiPathForNotificationAcknowledgement = "/app/notification/acknowledgement";
    public static String apiPathForImageSlider = "/app/gallery";
    public static String apiPathForTransport = "/app/transports";

    /**
     * Don't let anyone instantiate this class.
     */
    private Constants() {}
}
