package com.example.isapscanner;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int bottom_animation = 0x7f01000c;

    public static int enter = 0x7f01001d;

    public static int exit = 0x7f01001e;

    public static int fade_in = 0x7f01001f;

    public static int fade_out = 0x7f010020;
  }

  public static final class color {
    private color() {}

    public static int black = 0x7f050021;

    public static int blue = 0x7f050022;

    public static int brown = 0x7f050029;

    public static int colorBlackTransparent = 0x7f050030;

    public static int colorGreyDescription = 0x7f050031;

    public static int colorLightWhite = 0x7f050032;

    public static int colorLightYellow = 0x7f050033;

    public static int colorMagenta = 0x7f050034;

    public static int colorOrange = 0x7f050035;

    public static int colorRed = 0x7f050036;

    public static int green = 0x7f050065;

    public static int grey = 0x7f050066;

    public static int light_grey = 0x7f050069;

    public static int light_grey1 = 0x7f05006a;

    public static int light_grey2 = 0x7f05006b;

    public static int purple = 0x7f0502e5;

    public static int teal_200 = 0x7f0502f2;

    public static int teal_700 = 0x7f0502f3;

    public static int transparent = 0x7f0502f6;

    public static int white = 0x7f0502f9;
  }

  public static final class dimen {
    private dimen() {}

    public static int activity_horizontal_margin = 0x7f060051;

    public static int activity_vertical_margin = 0x7f060052;

    public static int design_navigation_icon_padding = 0x7f060078;

    public static int eight = 0x7f060092;

    public static int eight_sp = 0x7f060093;

    public static int eighteight = 0x7f060094;

    public static int eightfive = 0x7f060095;

    public static int eightfour = 0x7f060096;

    public static int eightnine = 0x7f060097;

    public static int eightone = 0x7f060098;

    public static int eightseven = 0x7f060099;

    public static int eightsix = 0x7f06009a;

    public static int eightthree = 0x7f06009b;

    public static int eighttwo = 0x7f06009c;

    public static int eightzero = 0x7f06009d;

    public static int fab_margin = 0x7f06009e;

    public static int five = 0x7f0600a2;

    public static int five_sp = 0x7f0600a3;

    public static int fiveeight = 0x7f0600a4;

    public static int fivefive = 0x7f0600a5;

    public static int fivefour = 0x7f0600a6;

    public static int fivenine = 0x7f0600a7;

    public static int fiveone = 0x7f0600a8;

    public static int fiveseven = 0x7f0600a9;

    public static int fivesix = 0x7f0600aa;

    public static int fivethree = 0x7f0600ab;

    public static int fivetwo = 0x7f0600ac;

    public static int fivezero = 0x7f0600ad;

    public static int fivezero_sp = 0x7f0600ae;

    public static int four = 0x7f0600af;

    public static int four_sp = 0x7f0600b0;

    public static int foureight = 0x7f0600b1;

    public static int foureight_sp = 0x7f0600b2;

    public static int fourfive = 0x7f0600b3;

    public static int fourfive_sp = 0x7f0600b4;

    public static int fourfour = 0x7f0600b5;

    public static int fourfour_sp = 0x7f0600b6;

    public static int fournine = 0x7f0600b7;

    public static int fournine_sp = 0x7f0600b8;

    public static int fourone = 0x7f0600b9;

    public static int fourone_sp = 0x7f0600ba;

    public static int fourseven = 0x7f0600bb;

    public static int fourseven_sp = 0x7f0600bc;

    public static int foursix = 0x7f0600bd;

    public static int foursix_sp = 0x7f0600be;

    public static int fourthree = 0x7f0600bf;

    public static int fourthree_sp = 0x7f0600c0;

    public static int fourtwo = 0x7f0600c1;

    public static int fourtwo_sp = 0x7f0600c2;

    public static int fourzero = 0x7f0600c3;

    public static int fourzero_sp = 0x7f0600c4;

    public static int nav_drawer_width = 0x7f060322;

    public static int nav_header_height = 0x7f060323;

    public static int nav_header_vertical_dpacing = 0x7f060324;

    public static int navigationHeight = 0x7f060325;

    public static int nine = 0x7f060326;

    public static int nine_sp = 0x7f060327;

    public static int nineeight = 0x7f060328;

    public static int ninefive = 0x7f060329;

    public static int ninefour = 0x7f06032a;

    public static int ninenine = 0x7f06032b;

    public static int nineone = 0x7f06032c;

    public static int nineseven = 0x7f06032d;

    public static int ninesix = 0x7f06032e;

    public static int ninethree = 0x7f06032f;

    public static int ninetwo = 0x7f060330;

    public static int ninezero = 0x7f060331;

    public static int one = 0x7f060341;

    public static int one_sp = 0x7f060342;

    public static int oneeight = 0x7f060343;

    public static int oneeight_sp = 0x7f060344;

    public static int oneeighteight = 0x7f060345;

    public static int oneeightfive = 0x7f060346;

    public static int oneeightfour = 0x7f060347;

    public static int oneeightnine = 0x7f060348;

    public static int oneeightone = 0x7f060349;

    public static int oneeightseven = 0x7f06034a;

    public static int oneeightsix = 0x7f06034b;

    public static int oneeightthree = 0x7f06034c;

    public static int oneeighttwo = 0x7f06034d;

    public static int oneeightzero = 0x7f06034e;

    public static int onefive = 0x7f06034f;

    public static int onefive_sp = 0x7f060350;

    public static int onefiveeight = 0x7f060351;

    public static int onefivefive = 0x7f060352;

    public static int onefivefour = 0x7f060353;

    public static int onefivenine = 0x7f060354;

    public static int onefiveone = 0x7f060355;

    public static int onefiveseven = 0x7f060356;

    public static int onefivesix = 0x7f060357;

    public static int onefivethree = 0x7f060358;

    public static int onefivetwo = 0x7f060359;

    public static int onefivezero = 0x7f06035a;

    public static int onefour = 0x7f06035b;

    public static int onefour_sp = 0x7f06035c;

    public static int onefoureight = 0x7f06035d;

    public static int onefourfive = 0x7f06035e;

    public static int onefourfour = 0x7f06035f;

    public static int onefournine = 0x7f060360;

    public static int onefourone = 0x7f060361;

    public static int onefourseven = 0x7f060362;

    public static int onefoursix = 0x7f060363;

    public static int onefourthree = 0x7f060364;

    public static int onefourtwo = 0x7f060365;

    public static int onefourzero = 0x7f060366;

    public static int onenine = 0x7f060367;

    public static int onenine_sp = 0x7f060368;

    public static int onenineeight = 0x7f060369;

    public static int oneninefive = 0x7f06036a;

    public static int oneninefour = 0x7f06036b;

    public static int oneninenine = 0x7f06036c;

    public static int onenineone = 0x7f06036d;

    public static int onenineseven = 0x7f06036e;

    public static int oneninesix = 0x7f06036f;

    public static int oneninethree = 0x7f060370;

    public static int oneninetwo = 0x7f060371;

    public static int oneninezero = 0x7f060372;

    public static int oneone = 0x7f060373;

    public static int oneone_sp = 0x7f060374;

    public static int oneoneeight = 0x7f060375;

    public static int oneonefive = 0x7f060376;

    public static int oneonefour = 0x7f060377;

    public static int oneonenine = 0x7f060378;

    public static int oneoneone = 0x7f060379;

    public static int oneoneseven = 0x7f06037a;

    public static int oneonesix = 0x7f06037b;

    public static int oneonethree = 0x7f06037c;

    public static int oneonetwo = 0x7f06037d;

    public static int oneonezero = 0x7f06037e;

    public static int oneseven = 0x7f06037f;

    public static int oneseven_sp = 0x7f060380;

    public static int oneseveneight = 0x7f060381;

    public static int onesevenfive = 0x7f060382;

    public static int onesevenfour = 0x7f060383;

    public static int onesevennine = 0x7f060384;

    public static int onesevenone = 0x7f060385;

    public static int onesevenseven = 0x7f060386;

    public static int onesevensix = 0x7f060387;

    public static int oneseventhree = 0x7f060388;

    public static int oneseventwo = 0x7f060389;

    public static int onesevenzero = 0x7f06038a;

    public static int onesix = 0x7f06038b;

    public static int onesix_sp = 0x7f06038c;

    public static int onesixeight = 0x7f06038d;

    public static int onesixfive = 0x7f06038e;

    public static int onesixfour = 0x7f06038f;

    public static int onesixnine = 0x7f060390;

    public static int onesixone = 0x7f060391;

    public static int onesixseven = 0x7f060392;

    public static int onesixsix = 0x7f060393;

    public static int onesixthree = 0x7f060394;

    public static int onesixtwo = 0x7f060395;

    public static int onesixzero = 0x7f060396;

    public static int onethree = 0x7f060397;

    public static int onethree_sp = 0x7f060398;

    public static int onethreeeight = 0x7f060399;

    public static int onethreefive = 0x7f06039a;

    public static int onethreefour = 0x7f06039b;

    public static int onethreenine = 0x7f06039c;

    public static int onethreeone = 0x7f06039d;

    public static int onethreeseven = 0x7f06039e;

    public static int onethreesix = 0x7f06039f;

    public static int onethreethree = 0x7f0603a0;

    public static int onethreetwo = 0x7f0603a1;

    public static int onethreezero = 0x7f0603a2;

    public static int onetwo = 0x7f0603a3;

    public static int onetwo_sp = 0x7f0603a4;

    public static int onetwoeight = 0x7f0603a5;

    public static int onetwofive = 0x7f0603a6;

    public static int onetwofour = 0x7f0603a7;

    public static int onetwonine = 0x7f0603a8;

    public static int onetwoone = 0x7f0603a9;

    public static int onetwoseven = 0x7f0603aa;

    public static int onetwosix = 0x7f0603ab;

    public static int onetwothree = 0x7f0603ac;

    public static int onetwotwo = 0x7f0603ad;

    public static int onetwozero = 0x7f0603ae;

    public static int onezero = 0x7f0603af;

    public static int onezero_sp = 0x7f0603b0;

    public static int onezeroeight = 0x7f0603b1;

    public static int onezerofive = 0x7f0603b2;

    public static int onezerofour = 0x7f0603b3;

    public static int onezeronine = 0x7f0603b4;

    public static int onezeroone = 0x7f0603b5;

    public static int onezeroseven = 0x7f0603b6;

    public static int onezerosix = 0x7f0603b7;

    public static int onezerothree = 0x7f0603b8;

    public static int onezerotwo = 0x7f0603b9;

    public static int onezerozero = 0x7f0603ba;

    public static int seven = 0x7f0603bb;

    public static int seven_sp = 0x7f0603bc;

    public static int seveneight = 0x7f0603bd;

    public static int sevenfive = 0x7f0603be;

    public static int sevenfour = 0x7f0603bf;

    public static int sevennine = 0x7f0603c0;

    public static int sevenone = 0x7f0603c1;

    public static int sevenseven = 0x7f0603c2;

    public static int sevensix = 0x7f0603c3;

    public static int seventhree = 0x7f0603c4;

    public static int seventwo = 0x7f0603c5;

    public static int sevenzero = 0x7f0603c6;

    public static int six = 0x7f0603c7;

    public static int six_sp = 0x7f0603c8;

    public static int sixeight = 0x7f0603c9;

    public static int sixfive = 0x7f0603ca;

    public static int sixfour = 0x7f0603cb;

    public static int sixnine = 0x7f0603cc;

    public static int sixone = 0x7f0603cd;

    public static int sixseven = 0x7f0603ce;

    public static int sixsix = 0x7f0603cf;

    public static int sixthree = 0x7f0603d0;

    public static int sixtwo = 0x7f0603d1;

    public static int sixzero = 0x7f0603d2;

    public static int tableViewBorderThickness = 0x7f0603d3;

    public static int tableViewCornerRadius = 0x7f0603d4;

    public static int tableViewHorizontalMargins = 0x7f0603d5;

    public static int tableViewHorizontalPadding = 0x7f0603d6;

    public static int tableViewVerticalMargins = 0x7f0603d7;

    public static int tableViewVerticalSpace = 0x7f0603d8;

    public static int three = 0x7f0603d9;

    public static int three_sp = 0x7f0603da;

    public static int threeeight = 0x7f0603db;

    public static int threeeight_sp = 0x7f0603dc;

    public static int threefive = 0x7f0603dd;

    public static int threefive_sp = 0x7f0603de;

    public static int threefivezero = 0x7f0603df;

    public static int threefour = 0x7f0603e0;

    public static int threefour_sp = 0x7f0603e1;

    public static int threefourfive = 0x7f0603e2;

    public static int threefourzero = 0x7f0603e3;

    public static int threenine = 0x7f0603e4;

    public static int threenine_sp = 0x7f0603e5;

    public static int threeone = 0x7f0603e6;

    public static int threeone_sp = 0x7f0603e7;

    public static int threeonefive = 0x7f0603e8;

    public static int threeonezero = 0x7f0603e9;

    public static int threeseven = 0x7f0603ea;

    public static int threeseven_sp = 0x7f0603eb;

    public static int threesix = 0x7f0603ec;

    public static int threesix_sp = 0x7f0603ed;

    public static int threethree = 0x7f0603ee;

    public static int threethree_sp = 0x7f0603ef;

    public static int threethreefive = 0x7f0603f0;

    public static int threethreezero = 0x7f0603f1;

    public static int threetwo = 0x7f0603f2;

    public static int threetwo_sp = 0x7f0603f3;

    public static int threetwofive = 0x7f0603f4;

    public static int threetwozero = 0x7f0603f5;

    public static int threezero = 0x7f0603f6;

    public static int threezero_sp = 0x7f0603f7;

    public static int threezerofive = 0x7f0603f8;

    public static int threezerozero = 0x7f0603f9;

    public static int two = 0x7f060402;

    public static int two_sp = 0x7f060403;

    public static int twoeight = 0x7f060404;

    public static int twoeight_sp = 0x7f060405;

    public static int twoeighteight = 0x7f060406;

    public static int twoeightfive = 0x7f060407;

    public static int twoeightfour = 0x7f060408;

    public static int twoeightnine = 0x7f060409;

    public static int twoeightone = 0x7f06040a;

    public static int twoeightseven = 0x7f06040b;

    public static int twoeightsix = 0x7f06040c;

    public static int twoeightthree = 0x7f06040d;

    public static int twoeighttwo = 0x7f06040e;

    public static int twoeightzero = 0x7f06040f;

    public static int twofive = 0x7f060410;

    public static int twofive_sp = 0x7f060411;

    public static int twofiveeight = 0x7f060412;

    public static int twofivefive = 0x7f060413;

    public static int twofivefour = 0x7f060414;

    public static int twofivenine = 0x7f060415;

    public static int twofiveone = 0x7f060416;

    public static int twofiveseven = 0x7f060417;

    public static int twofivesix = 0x7f060418;

    public static int twofivethree = 0x7f060419;

    public static int twofivetwo = 0x7f06041a;

    public static int twofivezero = 0x7f06041b;

    public static int twofour = 0x7f06041c;

    public static int twofour_sp = 0x7f06041d;

    public static int twofoureight = 0x7f06041e;

    public static int twofourfive = 0x7f06041f;

    public static int twofourfour = 0x7f060420;

    public static int twofournine = 0x7f060421;

    public static int twofourone = 0x7f060422;

    public static int twofourseven = 0x7f060423;

    public static int twofoursix = 0x7f060424;

    public static int twofourthree = 0x7f060425;

    public static int twofourtwo = 0x7f060426;

    public static int twofourzero = 0x7f060427;

    public static int twonine = 0x7f060428;

    public static int twonine_sp = 0x7f060429;

    public static int twonineeight = 0x7f06042a;

    public static int twoninefive = 0x7f06042b;

    public static int twoninefour = 0x7f06042c;

    public static int twoninenine = 0x7f06042d;

    public static int twonineone = 0x7f06042e;

    public static int twonineseven = 0x7f06042f;

    public static int twoninesix = 0x7f060430;

    public static int twoninethree = 0x7f060431;

    public static int twoninetwo = 0x7f060432;

    public static int twoninezero = 0x7f060433;

    public static int twoone = 0x7f060434;

    public static int twoone_sp = 0x7f060435;

    public static int twooneeight = 0x7f060436;

    public static int twoonefive = 0x7f060437;

    public static int twoonefour = 0x7f060438;

    public static int twoonenine = 0x7f060439;

    public static int twooneone = 0x7f06043a;

    public static int twooneseven = 0x7f06043b;

    public static int twoonesix = 0x7f06043c;

    public static int twoonethree = 0x7f06043d;

    public static int twoonetwo = 0x7f06043e;

    public static int twoonezero = 0x7f06043f;

    public static int twoseven = 0x7f060440;

    public static int twoseven_sp = 0x7f060441;

    public static int twoseveneight = 0x7f060442;

    public static int twosevenfive = 0x7f060443;

    public static int twosevenfour = 0x7f060444;

    public static int twosevennine = 0x7f060445;

    public static int twosevenone = 0x7f060446;

    public static int twosevenseven = 0x7f060447;

    public static int twosevensix = 0x7f060448;

    public static int twoseventhree = 0x7f060449;

    public static int twoseventwo = 0x7f06044a;

    public static int twosevenzero = 0x7f06044b;

    public static int twosix = 0x7f06044c;

    public static int twosix_sp = 0x7f06044d;

    public static int twosixeight = 0x7f06044e;

    public static int twosixfive = 0x7f06044f;

    public static int twosixfour = 0x7f060450;

    public static int twosixnine = 0x7f060451;

    public static int twosixone = 0x7f060452;

    public static int twosixseven = 0x7f060453;

    public static int twosixsix = 0x7f060454;

    public static int twosixthree = 0x7f060455;

    public static int twosixtwo = 0x7f060456;

    public static int twosixzero = 0x7f060457;

    public static int twothree = 0x7f060458;

    public static int twothree_sp = 0x7f060459;

    public static int twothreeeight = 0x7f06045a;

    public static int twothreefive = 0x7f06045b;

    public static int twothreefour = 0x7f06045c;

    public static int twothreenine = 0x7f06045d;

    public static int twothreeone = 0x7f06045e;

    public static int twothreeseven = 0x7f06045f;

    public static int twothreesix = 0x7f060460;

    public static int twothreethree = 0x7f060461;

    public static int twothreetwo = 0x7f060462;

    public static int twothreezero = 0x7f060463;

    public static int twotwo = 0x7f060464;

    public static int twotwo_sp = 0x7f060465;

    public static int twotwoeight = 0x7f060466;

    public static int twotwofive = 0x7f060467;

    public static int twotwofour = 0x7f060468;

    public static int twotwonine = 0x7f060469;

    public static int twotwoone = 0x7f06046a;

    public static int twotwoseven = 0x7f06046b;

    public static int twotwosix = 0x7f06046c;

    public static int twotwothree = 0x7f06046d;

    public static int twotwotwo = 0x7f06046e;

    public static int twotwozero = 0x7f06046f;

    public static int twozero = 0x7f060470;

    public static int twozero_sp = 0x7f060471;

    public static int twozeroeight = 0x7f060472;

    public static int twozerofive = 0x7f060473;

    public static int twozerofour = 0x7f060474;

    public static int twozeronine = 0x7f060475;

    public static int twozeroone = 0x7f060476;

    public static int twozeroseven = 0x7f060477;

    public static int twozerosix = 0x7f060478;

    public static int twozerothree = 0x7f060479;

    public static int twozerotwo = 0x7f06047a;

    public static int twozerozero = 0x7f06047b;

    public static int zero = 0x7f06047c;

    public static int zero_sp = 0x7f06047d;
  }

  public static final class drawable {
    private drawable() {}

    public static int baseline_add_24 = 0x7f07007a;

    public static int baseline_arrow_back_ios_new_24 = 0x7f07007b;

    public static int baseline_arrow_forward_ios_24 = 0x7f07007c;

    public static int baseline_close_24 = 0x7f07007d;

    public static int baseline_info_24 = 0x7f07007e;

    public static int bg_black_10 = 0x7f07007f;

    public static int bg_border_gray_10 = 0x7f070080;

    public static int bg_border_transperant_10 = 0x7f070081;

    public static int bg_white_10 = 0x7f070082;

    public static int bg_white_border_5 = 0x7f070083;

    public static int button_grey_10 = 0x7f07008c;

    public static int button_grey_light_10 = 0x7f07008d;

    public static int button_white_10 = 0x7f07008e;

    public static int circle_red = 0x7f07008f;

    public static int custom_ripple = 0x7f070090;

    public static int ic_close = 0x7f070099;

    public static int ic_date = 0x7f07009e;

    public static int ic_datetime = 0x7f07009f;

    public static int ic_delete = 0x7f0700a0;

    public static int ic_dots = 0x7f0700a1;

    public static int ic_dropdown = 0x7f0700a2;

    public static int ic_launcher = 0x7f0700a4;

    public static int ic_launcher_adaptive_back = 0x7f0700a5;

    public static int ic_launcher_adaptive_fore = 0x7f0700a6;

    public static int ic_launcher_foreground = 0x7f0700a7;

    public static int ic_photo_gallery = 0x7f0700af;

    public static int ic_scanner = 0x7f0700b0;

    public static int ic_search = 0x7f0700b1;

    public static int ic_time = 0x7f0700b3;

    public static int icon_info_outlined = 0x7f0700b4;

    public static int img_device = 0x7f0700b5;

    public static int img_scanner = 0x7f0700b6;

    public static int info_button = 0x7f0700b7;

    public static int layout_bottom_sheet = 0x7f0700b8;

    public static int linear_layout = 0x7f0700b9;

    public static int no_picture = 0x7f0700f5;

    public static int rounded_corners = 0x7f070102;

    public static int scan_auto = 0x7f070103;
  }

  public static final class id {
    private id() {}

    public static int appbarlayout = 0x7f080051;

    public static int bottom_sheet = 0x7f080062;

    public static int btnClose = 0x7f080067;

    public static int btnNext = 0x7f080068;

    public static int btnScanAuto = 0x7f080069;

    public static int btnScanning = 0x7f08006a;

    public static int buttonCancel = 0x7f08006b;

    public static int buttonDateTime = 0x7f08006c;

    public static int buttonDropdown = 0x7f08006d;

    public static int buttonOk = 0x7f08006e;

    public static int buttonPhotoGallery = 0x7f080070;

    public static int checkBoxAnswer = 0x7f08007d;

    public static int containerSwipeRefreshLayout = 0x7f08008e;

    public static int data_message = 0x7f08009b;

    public static int edtCode = 0x7f0800bf;

    public static int edtDefaultDatabaseDetail = 0x7f0800c0;

    public static int edtDeviceDetail = 0x7f0800c1;

    public static int edtLogin = 0x7f0800c2;

    public static int edtMessageInterval = 0x7f0800c3;

    public static int edtParameter = 0x7f0800c4;

    public static int edtPassword = 0x7f0800c5;

    public static int edtPortNumberDetail = 0x7f0800c6;

    public static int edtQuantity = 0x7f0800c7;

    public static int edtScan = 0x7f0800c8;

    public static int edtSearch = 0x7f0800c9;

    public static int edtServerAddressDetail = 0x7f0800ca;

    public static int edtTimeoutDetail = 0x7f0800cb;

    public static int idSwitch = 0x7f0800f8;

    public static int imagePicutre = 0x7f0800fd;

    public static int imageScanner = 0x7f0800fe;

    public static int imageSearch = 0x7f0800ff;

    public static int imgDELETE = 0x7f080100;

    public static int imgSplashBackgroundDynamic = 0x7f080101;

    public static int linFooter = 0x7f080113;

    public static int linShare = 0x7f080114;

    public static int linSplashBackgroundDefault = 0x7f080115;

    public static int linearCodeQuantity = 0x7f080119;

    public static int linearLogin = 0x7f08011a;

    public static int linearTitlesView = 0x7f08011b;

    public static int linear_base = 0x7f08011c;

    public static int lnr_back = 0x7f08011f;

    public static int menu_email = 0x7f08013a;

    public static int menu_share = 0x7f08013b;

    public static int progressBar = 0x7f080186;

    public static int recyclerActionAnswer = 0x7f08018c;

    public static int recyclerBox = 0x7f08018d;

    public static int recyclerDocumentsLine = 0x7f08018e;

    public static int recyclerLocations = 0x7f08018f;

    public static int recyclerProducts = 0x7f080190;

    public static int recyclerViewAction = 0x7f080191;

    public static int recyclerViewItems = 0x7f080192;

    public static int recyclerViewWareHouse = 0x7f080193;

    public static int recyclerviewFooterTabs = 0x7f080194;

    public static int relativeAction = 0x7f080195;

    public static int relativeActionPhoto = 0x7f080196;

    public static int relativeActions = 0x7f080197;

    public static int relativeBottomView = 0x7f080198;

    public static int relativeClose = 0x7f080199;

    public static int relativeErrorLayout = 0x7f08019a;

    public static int relativeFooterTabs = 0x7f08019b;

    public static int relativeItemView = 0x7f08019c;

    public static int relativeMainLayout = 0x7f08019d;

    public static int relativeProgress = 0x7f08019e;

    public static int relativeSubHeader = 0x7f08019f;

    public static int relativeSubHeader1 = 0x7f0801a0;

    public static int relativeWarehouse = 0x7f0801a1;

    public static int rvGallery = 0x7f0801a9;

    public static int scanner_view = 0x7f0801ae;

    public static int status_message = 0x7f0801f1;

    public static int switchDemoSystem = 0x7f0801f7;

    public static int textAnswerTitle = 0x7f080208;

    public static int textDatabaseName = 0x7f080209;

    public static int textHeaderTitle = 0x7f08020b;

    public static int textMessage = 0x7f08020c;

    public static int textTitle = 0x7f080210;

    public static int textVersion = 0x7f080212;

    public static int textviewDeviceName = 0x7f08021c;

    public static int toolbar = 0x7f080222;

    public static int tvErrorMessage = 0x7f080230;

    public static int txtActionName = 0x7f080231;

    public static int txtAvailDetail = 0x7f080232;

    public static int txtAvailLabel = 0x7f080233;

    public static int txtDatabaseName = 0x7f080234;

    public static int txtDefBinDetail = 0x7f080235;

    public static int txtDefBinLabel = 0x7f080236;

    public static int txtDefaultDatabase = 0x7f080237;

    public static int txtDemoServer = 0x7f080238;

    public static int txtDeviceName = 0x7f080239;

    public static int txtHeadingSales = 0x7f08023a;

    public static int txtISAPScanner = 0x7f08023b;

    public static int txtLogin = 0x7f08023c;

    public static int txtLogout = 0x7f08023d;

    public static int txtMessageInterval = 0x7f08023e;

    public static int txtNameDetail = 0x7f08023f;

    public static int txtNameLabel = 0x7f080240;

    public static int txtNext = 0x7f080241;

    public static int txtPhotoName = 0x7f080242;

    public static int txtPortNumber = 0x7f080243;

    public static int txtQuestion = 0x7f080244;

    public static int txtSSL = 0x7f080245;

    public static int txtServerAddress = 0x7f080246;

    public static int txtServerSettings = 0x7f080247;

    public static int txtTabTitle = 0x7f080248;

    public static int txtTimeout = 0x7f080249;

    public static int txtValue = 0x7f08024a;

    public static int txtWHS = 0x7f08024b;

    public static int txtWhsNameWareHouse = 0x7f08024c;

    public static int txtbraces = 0x7f08024d;

    public static int viewLine = 0x7f080254;

    public static int viewPager = 0x7f080255;

    public static int webviewContent = 0x7f08025e;
  }

  public static final class layout {
    private layout() {}

    public static int activity_box = 0x7f0b001c;

    public static int activity_documents = 0x7f0b001d;

    public static int activity_documents_lines = 0x7f0b001e;

    public static int activity_location = 0x7f0b001f;

    public static int activity_login = 0x7f0b0020;

    public static int activity_partners_list = 0x7f0b0021;

    public static int activity_product_list = 0x7f0b0022;

    public static int activity_qr_scanner = 0x7f0b0023;

    public static int activity_scanner = 0x7f0b0024;

    public static int activity_scenarios = 0x7f0b0025;

    public static int activity_settings = 0x7f0b0026;

    public static int activity_splash = 0x7f0b0027;

    public static int activity_surveys = 0x7f0b0028;

    public static int activity_surveys_details = 0x7f0b0029;

    public static int activity_webview = 0x7f0b002a;

    public static int custom_progress_bar = 0x7f0b002c;

    public static int dialog_comman_layout = 0x7f0b003c;

    public static int dialog_fullscreen_gallery = 0x7f0b003d;

    public static int dialog_printlabel = 0x7f0b003e;

    public static int dialog_timer_message = 0x7f0b003f;

    public static int floating_action_button = 0x7f0b0040;

    public static int item_action_answers_bottomsheet = 0x7f0b0041;

    public static int item_action_bottomsheet = 0x7f0b0042;

    public static int item_boxs = 0x7f0b0043;

    public static int item_checkbox = 0x7f0b0044;

    public static int item_date_time = 0x7f0b0045;

    public static int item_document = 0x7f0b0046;

    public static int item_document_lines = 0x7f0b0047;

    public static int item_dropdown = 0x7f0b0048;

    public static int item_locations = 0x7f0b0049;

    public static int item_partners = 0x7f0b004a;

    public static int item_picture = 0x7f0b004b;

    public static int item_picture_gellary = 0x7f0b004c;

    public static int item_product = 0x7f0b004d;

    public static int item_scenarios = 0x7f0b004e;

    public static int item_surveys = 0x7f0b004f;

    public static int item_surveys_details = 0x7f0b0050;

    public static int item_tabs = 0x7f0b0051;

    public static int item_warehouse_bottomsheet = 0x7f0b0052;

    public static int layout_action_answer_bottomsheet = 0x7f0b0053;

    public static int layout_action_bottomsheet = 0x7f0b0054;

    public static int layout_warehouse_bottomsheet = 0x7f0b0055;
  }

  public static final class menu {
    private menu() {}

    public static int share_manu = 0x7f0d0000;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0e0000;

    public static int ic_launcher_adaptive_back = 0x7f0e0001;

    public static int ic_launcher_adaptive_fore = 0x7f0e0002;

    public static int ic_launcher_round = 0x7f0e0003;

    public static int ic_launcher_round_adaptive_back = 0x7f0e0004;

    public static int ic_launcher_round_adaptive_fore = 0x7f0e0005;
  }

  public static final class raw {
    private raw() {}

    public static int play_error = 0x7f100000;

    public static int play_exclamation = 0x7f100001;

    public static int play_fail = 0x7f100002;

    public static int play_insert = 0x7f100003;

    public static int play_ok = 0x7f100004;

    public static int play_remove = 0x7f100005;
  }

  public static final class string {
    private string() {}

    public static int TODO = 0x7f110000;

    public static int actionButton = 0x7f11001c;

    public static int action_list = 0x7f11001d;

    public static int actions = 0x7f11001e;

    public static int app_name = 0x7f110020;

    public static int avail = 0x7f110022;

    public static int back = 0x7f110023;

    public static int cancel = 0x7f11002a;

    public static int code = 0x7f110031;

    public static int customer = 0x7f110033;

    public static int database = 0x7f110034;

    public static int def_bin = 0x7f110035;

    public static int default_database = 0x7f110036;

    public static int default_database_detail = 0x7f110037;

    public static int defaults = 0x7f11003a;

    public static int demo_system = 0x7f11003b;

    public static int device = 0x7f11003c;

    public static int device_detail = 0x7f11003d;

    public static int device_name = 0x7f11003e;

    public static int docnum = 0x7f110040;

    public static int file_size_max_limit_message1 = 0x7f110048;

    public static int file_size_max_limit_message2 = 0x7f110049;

    public static int i_guess = 0x7f11004b;

    public static int info = 0x7f11004f;

    public static int isap_scanner = 0x7f110050;

    public static int isap_scanner_settings = 0x7f110051;

    public static int item_check = 0x7f110052;

    public static int items = 0x7f110054;

    public static int level = 0x7f110055;

    public static int login = 0x7f110056;

    public static int logout = 0x7f110057;

    public static int message_interval = 0x7f11007d;

    public static int name = 0x7f1100bc;

    public static int next = 0x7f1100be;

    public static int no_data_found = 0x7f1100bf;

    public static int ok = 0x7f1100c2;

    public static int password = 0x7f1100c4;

    public static int please_select_current_warehouse = 0x7f1100ca;

    public static int port = 0x7f1100cb;

    public static int port_number = 0x7f1100cc;

    public static int refresh = 0x7f1100cf;

    public static int sales = 0x7f1100d0;

    public static int sales_detail = 0x7f1100d1;

    public static int salesorder_reserveinvoices = 0x7f1100d2;

    public static int scan_here = 0x7f1100d3;

    public static int scanner = 0x7f1100d4;

    public static int search_hear = 0x7f1100d5;

    public static int server = 0x7f1100db;

    public static int server_address = 0x7f1100dc;

    public static int server_settings = 0x7f1100dd;

    public static int settings = 0x7f1100de;

    public static int settings_small = 0x7f1100df;

    public static int ssl = 0x7f1100e2;

    public static int submit = 0x7f1100e4;

    public static int timeout = 0x7f1100e7;

    public static int username = 0x7f1100e8;

    public static int warehouses = 0x7f1100e9;

    public static int wh_01 = 0x7f1100ea;
  }

  public static final class style {
    private style() {}

    public static int DialogAnimation = 0x7f12011c;

    public static int MyTransparentBottomSheetDialogTheme = 0x7f120134;

    public static int Theme_AppCompat = 0x7f120207;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f140000;

    public static int data_extraction_rules = 0x7f140001;

    public static int file_paths = 0x7f140002;
  }
}
