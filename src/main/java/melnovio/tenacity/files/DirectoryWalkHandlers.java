/*
 * Takes callbacks for a directory walk: each is a Kotlin Function2 receiving a Path plus its
 * BasicFileAttributes or the IOException raised, and returning the FileVisitResult that steers the
 * walk.
 */
package melnovio.tenacity.files;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import kotlin.jvm.functions.Function2;

public interface DirectoryWalkHandlers {
    void onVisitFile(Function2<? super Path, ? super BasicFileAttributes, ? extends FileVisitResult> function2);

    void onVisitFileFailed(Function2<? super Path, ? super IOException, ? extends FileVisitResult> function2);

    void onLeaveDirectoryFailed(Function2<? super Path, ? super IOException, ? extends FileVisitResult> function2);

    void onEnterDirectory(Function2<? super Path, ? super BasicFileAttributes, ? extends FileVisitResult> function2);
}
