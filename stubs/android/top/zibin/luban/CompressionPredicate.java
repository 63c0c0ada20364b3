// Stand-in for Luban's CompressionPredicate (not served by any registry).
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
