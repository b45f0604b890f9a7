// Stand-in for the support library's Fragment (android.support.v4.app.Fragment), which this AndroidX
// build has not: ARouter's route processor (arouter-compiler 1.5.2) looks the type up by this name,
// as an AndroidX build's jetifier would have renamed it for it. Nothing else uses it.
package android.support.v4.app;

public class Fragment {
}
