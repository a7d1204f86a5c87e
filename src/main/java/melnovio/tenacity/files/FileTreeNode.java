/*
 * One node of a file tree: path, userData and parent are fixed at construction, and only children
 * can be set later.
 */
package melnovio.tenacity.files;

import java.nio.file.Path;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

/**
 * FileTreeNode 文件树节点。
 */
public final class FileTreeNode {
    public final Path path;
    public final Object userData;
    public final FileTreeNode parent;
    /**
     * Null until setChildren runs; being an Iterator, it can be walked only once.
     */
    public Iterator<FileTreeNode> children;

    public FileTreeNode(Path path, Object userData, FileTreeNode parent) {
        // Only path is null-checked; userData and parent may be null.
        Intrinsics.checkParameterIsNotNull(path, "path");
        this.path = path;
        this.userData = userData;
        this.parent = parent;
    }

    public final Path getPath() {
        return path;
    }

    public final void setChildren(Iterator<FileTreeNode> children) {
        this.children = children;
    }

    public final Object getUserData() {
        return userData;
    }

    public final FileTreeNode getParent() {
        return parent;
    }

    public final Iterator<FileTreeNode> getChildren() {
        return children;
    }
}
