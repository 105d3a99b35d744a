// Stand-in for Luban: decides per path whether a file may be compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
