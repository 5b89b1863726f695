// Stand-in for BGABanner's TransitionEffect (library not served): how a banner's pages turn; Default is a plain slide.
package cn.bingoogolapple.bgabanner.transformer;

public enum TransitionEffect {
    Default
}
