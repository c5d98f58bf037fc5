package unnamed;

final class GameplayScene extends BaseScreen {
}
