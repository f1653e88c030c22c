// Stand-in for a media session controller that refreshes on request; the caller implements it.
package media;

public interface SessionController {
    void refresh();
}
