#!/usr/bin/env bash
# Links src/main/res with every AAR's res/ by Debian's aapt: writes R.java (the app's and each library's) into
# <target>/src and the resource package that Robolectric loads to <target>/app.ap_.
set -euo pipefail
libs=$1 main=$2 target=$3
res=(-S "$main/res")
packages=()
for dir in "$libs"/unpacked/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$target/src"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/app.ap_" -J "$target/src" \
  --extra-packages "$extra"
