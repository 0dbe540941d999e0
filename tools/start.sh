#!/usr/bin/env bash
# Starts the app: Robolectric hosts it, the vendor server stand-in answers on 127.0.0.1 (qsvip.base_url
# points the app at it), and SplashAct opens as on a first-time user's device. Each screen reached is
# printed and drawn to target/start/<n>-<Screen>.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=StartTour -Dsurefire.failIfNoSpecifiedTests=false
