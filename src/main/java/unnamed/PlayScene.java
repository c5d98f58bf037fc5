package unnamed;

final class PlayScene extends BaseScreen {
}
