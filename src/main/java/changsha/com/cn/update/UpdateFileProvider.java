/*
 * Declares an empty FileProvider subclass that inherits all of its behaviour from androidx.
 */
package changsha.com.cn.update;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
