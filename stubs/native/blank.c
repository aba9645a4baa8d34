/* Stand-in for the native SVG library that StartThread loads with System.load: a blank library. */
