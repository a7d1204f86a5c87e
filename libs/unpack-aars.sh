#!/usr/bin/env bash
# Unpacks each AAR in $1/aar into $1/unpacked/<name>, rewrites <id name="x"/> for Debian's aapt,
# and merges every classes.jar (and the jars inside the AARs) but androidx.test's monitor into $1/aar-classes.jar.
set -euo pipefail
target=$1
rm -rf "$target/unpacked" "$target/merged"
mkdir -p "$target/unpacked" "$target/merged"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/unpacked/$name"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for values in "$dir"/res/values/values.xml; do
    [ -f "$values" ] && sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$values"
  done
  [ "$name" = monitor ] && continue
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$target/merged" && jar xf "$j")
  done
done
rm -f "$target"/merged/META-INF/MANIFEST.MF "$target"/merged/META-INF/*.SF "$target"/merged/META-INF/*.RSA "$target"/merged/META-INF/*.DSA
(cd "$target/merged" && jar cf "$target/aar-classes.jar" .)
