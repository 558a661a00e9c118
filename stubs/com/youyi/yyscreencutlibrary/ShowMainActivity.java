/* Stand-in for the youyi screen-cut library's EventBus event asking the app to bring its main
   screen to the front. */
package com.youyi.yyscreencutlibrary;

public class ShowMainActivity {
}
