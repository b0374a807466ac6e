#!/usr/bin/env bash
# One command from a clean checkout: installs Debian's aapt, framework-res and unzip if missing,
# then builds the app and runs its Robolectric tests with Maven.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || ! command -v sqlite3 >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip sqlite3
fi
exec mvn -B clean test "$@"
